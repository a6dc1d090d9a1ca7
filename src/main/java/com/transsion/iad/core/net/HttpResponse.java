/*
 * Holds the plain result of httpGet: the status code, the full body text and the response header
 * map.
 */
package com.transsion.iad.core.net;

import java.util.List;
import java.util.Map;

public class HttpResponse {
  public int statusCode;
  public String body;
  public Map<String, List<String>> headers;
}
