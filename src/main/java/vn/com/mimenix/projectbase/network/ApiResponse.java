/*
 * Parsed API reply: the response body as a JSONObject, plus the status, message, total and data
 * string that ApiRequest fills from configured fields. parseObject and parseList turn the data
 * string into objects with Gson, or into a list through a supplied ArrayParser. On failure they
 * set status to ResultCodes.errorCode and store the exception message instead of throwing.
 */
package vn.com.mimenix.projectbase.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse extends JSONObject {
    public String data;
    /**
     * Stays -1 until ApiRequest reads the error field, the same value as the default errorCode.
     */
    public int status = -1;
    public String message;
    public int total = 0;

    public String rawBody;

    public ApiResponse() {
    }

    public ApiResponse(String body) throws JSONException {
        super(body);
        this.rawBody = body;
    }

    public <T> T parseObject(Class<T> clazz) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(data, clazz);
        } catch (Exception e) {
            status = ResultCodes.errorCode;
            message = e.getMessage();
            return null;
        }
    }

    /**
     * Compares against the success code as loaded at the time of the call.
     */
    public Boolean isSuccess() {
        return status == ResultCodes.successCode;
    }

    private ArrayParser<?> arrayParser;

    public void setArrayParser(ArrayParser<?> parser) {
        arrayParser = parser;
    }

    public <T> List<T> parseList(Class<T> clazz) {

        List<T> list = new ArrayList<T>();
        JSONArray array = null;
        try {
            // When data is not a JSON array, only message is set, status keeps its value, and an
            // empty list is returned.
            array = new JSONArray(data);
        } catch (JSONException ex) {
            message = ex.getMessage();
            return list;
        }
        try {
            if (arrayParser != null) {
                // The custom parser handles the whole array in place of Gson, and its element type
                // is not checked against clazz.
                list = (List<T>) arrayParser.parse(array);
            } else {
                Gson gson = new Gson();

                // Elements that fail are skipped; the list keeps the others, and status and
                // message reflect the last failure. Example: three elements with the second
                // malformed give a two-item list and status errorCode.
                for (int i = 0; i < array.length(); ++i) {
                    try {
                        list.add(gson.fromJson(array.getString(i), clazz));
                    } catch (JSONException e) {
                        status = ResultCodes.errorCode;
                        message = e.getMessage();
                    } catch (JsonSyntaxException e) {
                        status = ResultCodes.errorCode;
                        message = e.getMessage();
                        e.printStackTrace();
                    } catch (Exception ex) {
                        status = ResultCodes.errorCode;
                        message = ex.getMessage();
                        ex.printStackTrace();
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            status = ResultCodes.errorCode;
            message = e.getMessage();
            e.printStackTrace();
        } catch (Exception ex) {
            status = ResultCodes.errorCode;
            message = ex.getMessage();
            ex.printStackTrace();
        }

        return list;
    }
}
