// Stand-in for the xUtils library: a successful answer, its result (the body as a String, or
// the downloaded File) and its response headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResponseInfo<T> {

	public final T result;
	private final Map<String, List<String>> headers;

	public ResponseInfo(T result, Map<String, List<String>> headers) {
		this.result = result;
		this.headers = headers;
	}

	/** 按名字（不分大小写）取应答头，没有时返回空数组 */
	public Header[] getHeaders(String name) {
		List<Header> list = new ArrayList<Header>();
		if (headers != null && name != null) {
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
					for (String value : entry.getValue()) {
						list.add(new BasicHeader(entry.getKey(), value));
					}
				}
			}
		}
		return list.toArray(new Header[0]);
	}
}
