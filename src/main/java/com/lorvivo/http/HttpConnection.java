/*
 * Performs one HTTP request, either a GET, a form POST, a PUT, a DELETE or an image download, and
 * reports to a Handler through messages. The first message has what DID_START. Then comes either
 * DID_SUCCEED, carrying the body as a String or a Bitmap, or DID_ERROR, carrying the exception.
 * For a POST, the caller sets the key and value arrays first and then calls one of the request
 * methods; that method records the method code, URL and headers and pushes this object onto
 * ConnectionManager. run performs the request, closes the client and always ends by calling
 * didComplete on the manager.
 */
package com.lorvivo.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class HttpConnection implements Runnable {

  /**
   * These are the Message.what codes the handler receives; DID_START always comes first, then
   * exactly one of the other two.
   */
  public static final int DID_START = 0;
  public static final int DID_ERROR = 1;
  public static final int DID_SUCCEED = 2;
  /**
   * BITMAP is the highest code, so the test method<BITMAP in run selects the four requests whose
   * body is read as text.
   */
  private static final int GET = 0;
  private static final int POST = 1;
  private static final int PUT = 2;
  private static final int DELETE = 3;
  private static final int BITMAP = 4;
  private String url;
  private String auth;
  private String client;
  private Handler handler;
  private int method;
  private HttpClient httpClient;
  String[] key;
  String[] value;


    /**
     * Copies the array, so later changes by the caller do not alter the request; a null array
     * throws at key.length.
     */
    public void setkey(String[] key) {
        int length = key.length;
        this.key = new String[length];
        for (int i = 0; i < length; i++) {
            this.key[i] = key[i];
        }
    }

    public String[] getkey() {
        return key;
    }

    /**
     * The POST loop runs over value's length and indexes key with the same i, so key needs at
     * least as many entries as value.
     */
    public void setvalue(String[] value) {
        int length = value.length;
        this.value = new String[length];
        for (int i = 0; i < length; i++) {
            this.value[i] = value[i];
        }
    }

    public String[] getvalue() {
        return value;
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so messages are delivered on
     * that thread; a thread without a Looper throws here.
     */
    public HttpConnection() {
      this(new Handler());
  }

  public HttpConnection(Handler handler) {
      this.handler = handler;
  }

  /**
   * key and value must already be set, because pushing hands this object to the manager, which
   * runs it.
   */
  public void create(int method, String url, String auth, String client) {
      this.method = method;
      this.url = url;
      this.auth = auth;
      this.client = client;
      ConnectionManager.getInstance().push(this);
  }

  public void get(String url, String auth, String client) {
     create(GET, url, auth, client);
  }

  public void post(String url, String auth, String client) {
     create(POST, url, auth, client);
  }

  public void put(String url, String auth, String client) {
     create(PUT, url, auth, client);
  }

  /**
   * DELETE and BITMAP send no Auth-Key or Client-Service headers.
   */
  public void delete(String url) {
	  create(DELETE, url, null, null);
  }

  public void bitmap(String url) {
	  create(BITMAP, url, null, null);
  }

  @Override
  public void run() {

      HttpResponse response = null;
      // DID_START is sent before the client exists, so the handler gets it even if the request
      // then fails.
      handler.sendMessage(Message.obtain(handler, DID_START));
      httpClient = new DefaultHttpClient();
      // Both the read timeout and the connect timeout are 35000 ms.
      HttpConnectionParams.setSoTimeout(httpClient.getParams(), 35000);
      HttpConnectionParams.setConnectionTimeout(
              httpClient.getParams(), 35000);
      try {

          switch (method) {

              case GET:
                  HttpGet get = new HttpGet(url);
                  get.addHeader("Auth-Key", auth);
                  get.addHeader("Client-Service", client);
                  response = httpClient.execute(get);
                  break;

              case POST:
                  HttpPost post = new HttpPost(url);
                  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                  // A missing key entry or a null value array throws here, and the catch turns
                  // that into DID_ERROR.
                  for (int i = 0; i < value.length; ++i) {
                      nameValuePairs.add(new BasicNameValuePair(key[i], value[i]));
                  }
                  // Pairs are form-encoded in UTF-8; for example, key "a" with value "b c" is sent
                  // as "a=b+c".
                  post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                  post.setHeader("Auth-Key", auth);
                  post.setHeader("Client-Service", client);
                  response = httpClient.execute(post);
                  break;


              case PUT:
                  HttpPut put = new HttpPut(url);
                  // PUT sends the auth argument as a raw text body and sets no headers.
                  put.setEntity(new StringEntity(auth));
                  response = httpClient.execute(put);
                  break;

              case DELETE:
                  HttpDelete delete = new HttpDelete(url);
                  response = httpClient.execute(delete);
                  break;

              case BITMAP:
                  HttpGet fileget = new HttpGet(url);
                  response = httpClient.execute(fileget);
                  // The Bitmap is decoded and sent from inside the switch, which is why
                  // processEntity is skipped for this method.
                  processBitmapEntity(response.getEntity());
                  break;

          }
          // Bitmap responses are already delivered by processBitmapEntity
          if(method<BITMAP)
             processEntity(response.getEntity());
      } catch (Exception e) {
          // Only thrown exceptions arrive here; an HTTP error status still has its body read and
          // sent as DID_SUCCEED, because the status code is never checked.
          handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
      }

      // Reached after success or error alike: this request's client is shut down, which closes its
      // sockets, and the manager always hears of completion.
      httpClient.getConnectionManager().shutdown();
      ConnectionManager.getInstance().didComplete(this);
 }

  private void processEntity(HttpEntity entity) throws IllegalStateException, IOException {
      // No charset is given, so the body is decoded with the platform default. Lines are joined
      // without separators, so "a\nb" becomes "ab".
      BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
      String result = "";

      String line;
      while((line = reader.readLine()) != null) {
            result += line;
      }
      reader.close();

      Message message = Message.obtain(handler, DID_SUCCEED, result);
      handler.sendMessage(message);
 }

  private void processBitmapEntity(HttpEntity entity) throws IOException {
	  // The whole body is buffered in memory before decoding; if decodeStream cannot decode it, it
	  // returns null, and that null is still sent as DID_SUCCEED.
	  BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
	  InputStream in = bufHttpEntity.getContent();
      Bitmap bm = BitmapFactory.decodeStream(in);
      Message message = Message.obtain(handler, DID_SUCCEED, bm);
      handler.sendMessage(message);
  }

}
