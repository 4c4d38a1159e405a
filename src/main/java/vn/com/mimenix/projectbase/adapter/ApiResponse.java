/*
 * Wraps a server response as a JSONObject and holds the inner data string, a status code and an
 * error message, then turns that data into ModelBase instances. Parsing uses plain Gson with a
 * given class, a ParseCallback set beforehand, or a ResponseParser that chooses the Gson setup and
 * concrete type per JSON object. Most parse failures do not throw: they set statusCode to
 * ResultCodes.errorCode and store the exception message, so callers check isSuccess or
 * errorMessage afterwards. dataJson must be assigned before any parse method runs.
 */
package vn.com.mimenix.projectbase.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.model.ModelBase;
import vn.com.mimenix.projectbase.network.ResultCodes;

public class ApiResponse extends JSONObject {

	/**
	 * Raw json response from server
	 */
	public String sourceJson;
	/*
		Inner json data
	 */
	public String dataJson;

	/**
	 * Stays -1 until assigned, so isSuccess is false until a caller sets it to
	 * ResultCodes.successCode; parse failures overwrite it with the error code.
	 */
	public int statusCode = -1;

	public String errorMessage;

	private ParseCallback parseCallback;

	public int flagCount = 0;

	public ApiResponse() {
	}

	/**
	 * super(json) throws JSONException on malformed text, so sourceJson is only stored when json
	 * parses as an object.
	 */
	public ApiResponse(String json) throws JSONException {
		super(json);
		sourceJson = json;
	}

	/**
	 * Any Gson failure returns null and marks the whole response failed.
	 */
	public ModelBase parseItem(Class<ModelBase> cls) {
		Gson gson = new Gson();
		ModelBase item = null;
		try {
			item = gson.fromJson(dataJson, cls);
		} catch (Exception e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
			item = null;
		}

		return item;
	}

	public Boolean isSuccess() {
		return this.statusCode == ResultCodes.successCode;
	}
	public void setParseCallback(ParseCallback parseCallback) {
		this.parseCallback = parseCallback;
	}

	/**
	 * When parseCallback is set it parses the whole array; otherwise each element goes through
	 * Gson. If dataJson is not valid array JSON, an empty list comes back with errorMessage set
	 * but statusCode unchanged.
	 */
	public ArrayList<ModelBase> parseItemList(Class<ModelBase> cls) {
		ArrayList<ModelBase> items = new ArrayList<>();
		JSONArray array;
		try {
			array = new JSONArray(dataJson);
		} catch (JSONException e) {
			errorMessage = e.getMessage();
			return items;
		}

		try {
			if (parseCallback != null) {
				items = parseCallback.parse(array);
			} else {
				final Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					try {
						// A bad element sets the error but the loop continues. For example, with
						// three elements where the second is malformed, the result holds two items
						// and isSuccess is false.
						items.add(gson.fromJson(array.getString(i), cls));
					} catch (JSONException e) {
						statusCode = ResultCodes.errorCode;
						errorMessage = e.getMessage();
					} catch (JsonSyntaxException e) {
						statusCode = ResultCodes.errorCode;
						errorMessage = e.getMessage();
						e.printStackTrace();
					} catch (Exception e) {
						statusCode = ResultCodes.errorCode;
						errorMessage = e.getMessage();
						e.printStackTrace();
					}
				}
			}

		} catch (JSONException e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
		} catch (JsonSyntaxException e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (Exception e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * For custom object, cause its can not map to default gson pre which require add
	 * prefix key e.g, _t
	 * This will not work for complext structure array
	 * only for array have object model as basemodel
	 */
	public ArrayList<ModelBase> parseItemListCustom(ResponseParser responseParser) {
		// A null parser falls back to plain Gson on ModelBase.
		if (responseParser == null) {
			return parseItemList(ModelBase.class);
		}

		ArrayList<ModelBase> items = new ArrayList<>();
		JSONArray array;
		try {
			array = new JSONArray(dataJson);
		} catch (JSONException e) {
			errorMessage = e.getMessage();
			return items;
		}

		try {
			// parseCallback still wins over the given parser.
			if (parseCallback != null) {
				items = parseCallback.parse(array);
			} else {
				// One failing element aborts the whole array: items stays empty, because it is
				// only assigned after parseArray returns.
				items = parseArray(array, responseParser);
			}

		} catch (JSONException e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
		} catch (JsonSyntaxException e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (Exception e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * For custom object, cause its can not map to default gson pre which require add
	 * prefix key e.g, _t
	 * Parses a single object with the given parser
	 */
	public ModelBase parseItemCustom(ResponseParser responseParser) {
		if (responseParser == null) {
			return parseItem(ModelBase.class);
		}

		ModelBase item = null;

		try {
			JSONObject object = new JSONObject(dataJson);
			item = parseObject(object, responseParser);

		} catch (Exception e) {
			statusCode = ResultCodes.errorCode;
			errorMessage = e.getMessage();
			item = null;
		}

		return item;
	}

	/**
	 * Parse object from JSONObject
	 * format + gson
	 */
	public static ModelBase parseObject(JSONObject object, ResponseParser parser) {
		// getItemType picks the class from each object's content. The hash is then stored on
		// BaseModel results, and PagingAdapter uses it as the view type.
		final Gson gson = parser.getGsonBuilder().create();
		Object obj = gson.fromJson(object.toString(), parser.getItemType(object));
		if (obj instanceof BaseModel) {
			((BaseModel) obj).setHash(parser.getHash((ModelBase) obj));
		}
		// A result that is not a ModelBase throws ClassCastException here; parseItemCustom catches
		// it.
		return (ModelBase) obj;
	}


	/**
	 * Parse array
	 */
	@SneakyThrows
	public static ArrayList<ModelBase> parseArray(JSONArray jsonArray, ResponseParser parser) {
		ArrayList<ModelBase> models = new ArrayList<>();
		final Gson gson = parser.getGsonBuilder().create();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			Object model = gson.fromJson(object.toString(), parser.getItemType(object));
			if (model instanceof BaseModel) {
				((BaseModel) model).setHash(parser.getHash((ModelBase) model));
			}
			models.add((ModelBase) model);
		}
		return models;
	}
}
