/*
 * Wraps the app's REST calls. Each public method looks up a path fragment in rest.properties and
 * appends it, plus any id, to a base URL that the constructor reads once. It then fires one
 * asynchronous request that carries the Auth-Key and Client-Service values from
 * GlobalAppConfiguration. The earlier methods go through HttpConnection with a Handler; the four
 * shared helpers at the bottom turn its DID_SUCCEED and DID_ERROR messages into APIResponse or
 * APIResponseArray callbacks. The later methods use AndroidNetworking's builder and pass its JSON
 * object or error body straight to APIResponse. Every method overwrites the shared subUrl field
 * before building its URL, so the constructor must have loaded the properties before any request.
 */
package com.lorvivo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lorvivo.global.GlobalAppConfiguration;
import com.lorvivo.http.HttpConnection;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request method is void, so results arrive only through the listener passed in. Apart
 * from subUrl, the object keeps no state for a single request.
 */
public class APIServer {
    Context context;
    /**
     * Every request method rewrites subUrl as its first step. mainUrl starts empty but the
     * constructor replaces it with the MainUrl value, so it becomes null if that key is absent.
     */
    String subUrl = "", mainUrl = "";
    AppPrefrece appPrefrece;
    /**
     * Key-to-path table from rest.properties. Every request method reads one key from it, except
     * getHomeworkList, which reads two.
     */
    Properties properties;

    /**
     * Loads the properties and base URL up front, so the request methods do no file reading. The
     * Context must give access to resources that can reach rest.properties.
     */
    public APIServer(Context context) {
        this.context = context;
        this.appPrefrece = new AppPrefrece(context);
        // The next line dereferences this result, so loading must return a Properties object
        // rather than null.
        this.properties = new LoadAssetProperties().loadRESTApiFile(context.getResources(), "rest.properties", context);
        // getProperty returns null for a missing key. String concatenation in the request methods
        // would then put the text "null" at the front of every URL.
        this.mainUrl = properties.getProperty("MainUrl");
    }

    /**
     * Appends Emp_Id directly to the Emp_Status path and issues a GET. Nothing here encodes the
     * id, so it must already be safe to place in a URL.
     */
    public void Get_Emp_Status(final APIResponse responseListener, String Emp_Id) {
        // Here subUrl already includes the id, so mainUrl + subUrl is the full request URL.
        // Methods such as getResult instead append the id only inside the get call.
        subUrl = properties.getProperty("Emp_Status") + Emp_Id;
        // new Handler() with no arguments binds to the Looper of the calling thread. This method
        // must therefore be called from a thread that has one, such as the main thread, and the
        // callbacks run on that thread.
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any what value other than DID_ERROR or DID_SUCCEED matches no case and is dropped.
                switch (msg.what) {
                    // A DID_ERROR payload is handed to getErrorListener, which casts it to
                    // Exception before reporting it.
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    // DID_START arrives but is ignored, since APIResponse has only success and
                    // failure callbacks.
                    case HttpConnection.DID_START:
                        break;
                    // Each helper calls the listener once on each of its normal paths. A completed
                    // request therefore ends in a single onSuccess or onFailure.
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /**
     * Same GET pattern as Get_Emp_Status, but the body is parsed as a JSON array and routed to
     * APIResponseArray. An object-shaped body ends up in onFailureArray through the parse error.
     */
    public void getProfile(final APIResponseArray responseListener, String Stud_Id) {
        subUrl = properties.getProperty("profile") + Stud_Id;
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }
    /* API Request for otp*/
    public void getOtp(final APIResponse responseListener, String phonenumber) {
        // The phone number travels in the POST body under the key phonenumber, not in the URL, so
        // subUrl is the bare get_otp path.
        subUrl = properties.getProperty("get_otp");
        // The connection is kept in a local variable so that body keys and values can be attached
        // before post sends the request. The GET methods chain get straight onto the constructor.
        HttpConnection httpConnection = new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        });
        // Keys and values are parallel arrays built in the same order, so each key sits at the
        // same index as its value. Adding a field means appending to both arrays at the same
        // position.
        String keys[] = {"phonenumber"};
        String values[] = {phonenumber};
        httpConnection.setkey(keys);
        httpConnection.setvalue(values);
        httpConnection.post(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for verify otp*/
    public void verifyOtp(final APIResponse responseListener, String phonenumber, String otp) {
        // Posts both phonenumber and otp. The reply goes through getSuccessListener, so a body
        // that is not a JSON object reaches onFailure as a JSONException string.
        subUrl = properties.getProperty("verify_otp");
        HttpConnection httpConnection = new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        });
        // Example: a phone number "P" and otp "1234" give keys {phonenumber, otp} and values {"P",
        // "1234"}, paired at index 0 and index 1.
        String keys[] = {"phonenumber", "otp"};
        String values[] = {phonenumber, otp};
        httpConnection.setkey(keys);
        httpConnection.setvalue(values);
        httpConnection.post(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for add device id */
    public void addDeviceId(final APIResponse responseListener, String student_id, String fcm_token) {
        // Registers the fcm_token argument under the body key device_token, with device_type fixed
        // to lowercase android.
        subUrl = properties.getProperty("add_device");
        HttpConnection httpConnection = new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        });
        // Three keys and three values. The third value is the constant android, not an argument,
        // so only two fields vary between calls.
        String keys[] = {"student_id", "device_token", "device_type"};
        String values[] = {student_id, fcm_token, "android"};
        httpConnection.setkey(keys);
        httpConnection.setvalue(values);
        httpConnection.post(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

  /* API Request for getting time table */

    public void getTimeTable(final APIResponse responseListener, String section_id) {
        // section_id is folded into subUrl after the timetable path, and the reply is expected to
        // be a single JSON object.
        subUrl = properties.getProperty("timetable") + section_id;
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /**
     * Takes no id. The subject path alone completes the URL, and the body must be a JSON array.
     */
    public void getSubjects(final APIResponseArray responseListener) {
        subUrl = properties.getProperty("subject");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for getting result */
    public void getResult(final APIResponseArray responseListener, String stud_id) {
        // subUrl holds only the result path, and stud_id is appended inside the get call. After
        // this method runs, subUrl does not contain the id.
        subUrl = properties.getProperty("result");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl + stud_id, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for homework from  this mainUrl require section id */

    public void getHomeworkByClass(final APIResponseArray responseListener, String section_id) {
        // section_id is appended after the homework path. getHomeworkList uses the same prefix
        // before adding its subject segment.
        subUrl = properties.getProperty("homework");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl + section_id, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for homework from  this mainUrl require section id and subject id  with subject id */
    public void getHomeworkList(final APIResponseArray responseListener, String section_id, String subject) {
        // The URL joins five parts in order: mainUrl, the homework path, section_id, the
        // homeworksubject path and subject. With section_id "7" and subject "3" it becomes mainUrl
        // + homework + "7" + homeworksubject + "3". No separator is added here, so any separator
        // between the two ids must come from the property values.
        subUrl = properties.getProperty("homework");
        String subjectSubUrl = properties.getProperty("homeworksubject");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl + section_id + subjectSubUrl + subject, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /**
     * Plain GET with no parameters, and the reply is parsed as a JSON array.
     */
    public void getGallery(final APIResponseArray responseListener) {
        subUrl = properties.getProperty("gallery");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for getting circular */
    public void getcircular(final APIResponseArray responseListener, String section_id) {
        // Like getTimeTable, section_id is folded into subUrl before the request, but here the
        // reply is parsed as a JSON array.
        subUrl = properties.getProperty("circular") + section_id;
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for getting dailtQuotes */

    public void getDailtQuotes(final APIResponse responseListener) {
        // No parameters. The reply must be a single JSON object.
        subUrl = properties.getProperty("dailyquotes");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for getting events */

    public void getEvents(final APIResponseArray responseListener) {
        // No parameters. The reply must be a JSON array.
        subUrl = properties.getProperty("events");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for getting attendance */
    public void getAttadance(final APIResponse responseListener, String stud_id) {
        // stud_id becomes part of subUrl, and the reply is one JSON object. getResult and
        // getRemarks take the same kind of id but expect arrays.
        subUrl = properties.getProperty("attendance") + stud_id;
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for Getting  remarks From this mainUrl student Id is required*/
    public void getRemarks(final APIResponseArray responseListener, String stud_id) {
        // stud_id is appended at the get call, as in getResult, and the reply is parsed as an
        // array.
        subUrl = properties.getProperty("remarks");
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorArrayListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessArrayListener(msg, responseListener);
                        break;
                }
            }
        }).get(mainUrl + subUrl + stud_id, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /*API Request for delete device*/
    public void deleteDevice(final APIResponse responseListener, String student_id, String device_token) {
        // POSTs student_id and device_token to the delete_device path. The object reply goes
        // through getSuccessListener.
        subUrl = properties.getProperty("delete_device");
        HttpConnection httpConnection = new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        });
        String keys[] = {"student_id", "device_token"};
        String values[] = {student_id, device_token};
        httpConnection.setkey(keys);
        httpConnection.setvalue(values);
        httpConnection.post(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API  Request for delete student device */
    public void deleteMobileDevice(final APIResponse responseListener, String device_id) {
        // Sends only device_id in the body, to the student_delete_device path.
        subUrl = properties.getProperty("student_delete_device");
        HttpConnection httpConnection = new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        });
        String keys[] = {"device_id"};
        String values[] = {device_id};
        httpConnection.setkey(keys);
        httpConnection.setvalue(values);
        httpConnection.post(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /*API Request for add suggestion */
    public void addSuggestion(final APIResponse responseListener, String student_id, String title, String description) {
        // Three body fields, student_id, title and description, are sent in that index order.
        subUrl = properties.getProperty("suggestion");
        HttpConnection httpConnection = new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        getErrorListener(msg, responseListener);
                        break;
                    case HttpConnection.DID_START:
                        break;
                    case HttpConnection.DID_SUCCEED:
                        getSuccessListener(msg, responseListener);
                        break;
                }
            }
        });
        String keys[] = {"student_id", "title", "description"};
        String values[] = {student_id, title, description};
        httpConnection.setkey(keys);
        httpConnection.setvalue(values);
        httpConnection.post(mainUrl + subUrl, GlobalAppConfiguration.auth, GlobalAppConfiguration.client);
    }

    /* API Request for getting all  Remark Student list  */
    public void getRemarkStudentList(final APIResponse listener, String student_id) {
        // From here on, requests use AndroidNetworking directly. The same two configuration values
        // go in as Auth-Key and Client-Service headers, and the library's listener maps onto
        // APIResponse without the Handler helpers.
        subUrl = properties.getProperty("remarkStudent");
        // student_id is appended to the remarkStudent path when the URL is built. subUrl keeps
        // only the path.
        AndroidNetworking.get(mainUrl + subUrl + student_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The library hands over an already parsed JSONObject, so there is no
                        // JSONException branch here as there is in getSuccessListener.
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // onFailure receives the error body text from the ANError, not an
                        // exception's toString() as in the HttpConnection methods. Failure strings
                        // from the two kinds of method therefore have different shapes.
                        listener.onFailure(anError.getErrorBody());
                    }
                });
    }

    /* API Request for adding device info*/
    public void addDeviceInfo(final APIResponse listener, String student_id, String app_version, String device_model, String os_version, String device_id) {
        // POSTs six body fields. device_type is fixed to Android with a capital A, and the other
        // five come straight from the arguments.
        subUrl = properties.getProperty("addDeviceInfo");
        AndroidNetworking.post(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .addBodyParameter("student_id", student_id)
                .addBodyParameter("device_type", "Android")
                .addBodyParameter("app_version", app_version)
                .addBodyParameter("device_model", device_model)
                .addBodyParameter("os_version", os_version)
                .addBodyParameter("device_id", device_id)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });
    }


    /*API Request for Checking the server app version*/
    public void checkAppUpdate(final APIResponse listener) {
        // Reads the deviceinfo key, which is distinct from the addDeviceInfo key, and sends no id.
        // The whole reply object goes to onSuccess unchanged.
        subUrl = properties.getProperty("deviceinfo");
        AndroidNetworking.get(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });

    }

    /*API Request for getting note list */
    public void getNotelist(final APIResponse listener, String student_id) {
        // student_id is appended to the noteList path, and the reply is a JSON object.
        subUrl = properties.getProperty("noteList");
        AndroidNetworking.get(mainUrl + subUrl + student_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });

    }

    /*api for view note */
    public void viewNote(final APIResponse listener, String note_id, String student_id, String view_date) {
        // view_date is sent under the body key datetime. Nothing here converts it, so the server
        // receives whatever text the caller passes.
        subUrl = properties.getProperty("viewnote");
        AndroidNetworking.post(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .addBodyParameter("note_id", note_id)
                .addBodyParameter("student_id", student_id)
                .addBodyParameter("datetime", view_date)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });
    }

    /**
     * Like viewNote with an extra class_id field. The four body fields are homework_id, class_id,
     * student_id and datetime.
     */
    public void viewHomework(final APIResponse listener, String homework_id, String class_id, String student_id, String view_date) {
        subUrl = properties.getProperty("viewhomework");
        AndroidNetworking.post(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .addBodyParameter("homework_id", homework_id)
                .addBodyParameter("class_id", class_id)
                .addBodyParameter("student_id", student_id)
                .addBodyParameter("datetime", view_date)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });
    }

    /**
     * Same shape as viewNote, with remark_id in place of note_id.
     */
    public void viewRemark(final APIResponse listener, String remark_id, String student_id, String view_date) {
        subUrl = properties.getProperty("viewremark");
        AndroidNetworking.post(mainUrl + subUrl)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .addBodyParameter("remark_id", remark_id)
                .addBodyParameter("student_id", student_id)
                .addBodyParameter("datetime", view_date)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });
    }

    /*API Request for getting all course list */
    public void getCourselist(final APIResponse listener, String student_id) {
        // Reads the viewCourse key and appends student_id. The reply is a JSON object.
        subUrl = properties.getProperty("viewCourse");
        AndroidNetworking.get(mainUrl + subUrl + student_id)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });
    }

    /*API Request for Getting course detail*/
    public void getCourseDetail(final APIResponse listener, String paramId) {
        // paramId is appended unchanged to the courseDetail path, so the caller supplies whatever
        // id that path expects.
        subUrl = properties.getProperty("courseDetail");
        AndroidNetworking.get(mainUrl + subUrl + paramId)
                .addHeaders("Auth-Key", GlobalAppConfiguration.auth)
                .addHeaders("Client-Service", GlobalAppConfiguration.client)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onFailure(anError.getErrorBody());
                    }
                });
    }

    /**
     * Parses the handler payload's text as one JSON object. If it does not parse, the stack trace
     * is printed and onFailure gets the parse exception's toString(), as in getErrorListener.
     */
    public void getSuccessListener(Message msg, APIResponse responselistener) {
        // Only JSONException is caught. If msg.obj is null, toString() throws NullPointerException
        // out of the handler and neither callback fires.
        try {
            // A payload whose text is [1,2] fails here, because JSONObject requires the text to
            // start with an opening brace.
            responselistener.onSuccess(new JSONObject(msg.obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            responselistener.onFailure(e.toString());
        }
    }

    /**
     * For DID_ERROR the handler payload must be an Exception, because the cast throws
     * ClassCastException on anything else. The failure text passed on is that exception's
     * toString(), which is its class name followed by its message.
     */
    public void getErrorListener(Message msg, APIResponse responselistener) {
        ((Exception) msg.obj).printStackTrace();
        responselistener.onFailure(msg.obj.toString());
    }

    /**
     * Same as getSuccessListener but for a top-level JSON array. An object body fails to parse
     * here and, likewise, goes to onFailureArray.
     */
    public void getSuccessArrayListener(Message msg, APIResponseArray responseArraylistener) {
        // An empty array [] parses and is passed on as a JSONArray of length zero, so callers
        // receive an empty list as success, not failure.
        try {
            JSONArray jsonArray = new JSONArray(msg.obj.toString());
            responseArraylistener.onSuccessArray(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            responseArraylistener.onFailureArray(e.toString());
        }

    }

    /**
     * Array counterpart of getErrorListener. The payload must again be an Exception for the cast,
     * and onFailureArray receives its toString().
     */
    public void getErrorArrayListener(Message msg, APIResponseArray responselistener) {
        ((Exception) msg.obj).printStackTrace();
        responselistener.onFailureArray(msg.obj.toString());
    }
}
