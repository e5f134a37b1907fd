// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: text and file fields of a POST body
// (multipart/form-data when a file is added, else url-encoded).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	/**
	 * Only body fields exist here; xUtils 2 also takes headers and query-string parameters.
	 */
	final List<String[]> bodyParams = new ArrayList<String[]>();
	final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}
}
