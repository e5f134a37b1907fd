-- Prosody config for the XMPP server that stands in for the app's chat server (run by stubs/xmpp/start.sh).
-- Loopback only, no TLS, plain SASL (Smack 3 has no SCRAM) and legacy auth (Smack 3 on Android, no SASL).
-- Everything the server writes goes under $STUB_XMPP_RUN; the c2s port is $STUB_XMPP_PORT (default 15222).
local run = ENV_STUB_XMPP_RUN

run_as_root = true
pidfile = run .. "/prosody.pid"
data_path = run .. "/data"
certificates = run .. "/certs"
log = { info = run .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_STUB_XMPP_PORT or "15222") }
modules_enabled = { "roster"; "saslauth"; "legacyauth"; "disco"; "posix"; "ping"; "offline" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"
