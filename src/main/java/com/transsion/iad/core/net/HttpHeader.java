/*
 * One request header as a name and value, which httpGet applies with setRequestProperty.
 */
package com.transsion.iad.core.net;

public class HttpHeader {
  public String name;
  public String value;

  public HttpHeader(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
