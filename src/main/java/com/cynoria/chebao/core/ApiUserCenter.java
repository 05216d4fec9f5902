/*
 * Wraps the backend's HTTP endpoints for accounts, cars, friends and groups, photos, vehicle
 * devices, wallet, invitations and voice services as static methods. Each request method builds a
 * parameter map, sends it through ApiClientO.http (or ApiClient._post for file uploads) and turns
 * the JSON reply into an entity with Gson or JSONObject. Many methods first parse a generic Base
 * to read the status code, then parse the full entity only on 200, or copy code and msg into an
 * empty entity and call GetSK to refresh the secret key on 403. Three reads (login,
 * findUserByMemberGuid and getUserFullInfo) also save successful replies through AppContext and
 * fall back to that cached copy when offline or when the request fails. The two signature builders
 * and getKey are separate helpers that turn parameter maps or a key model into encoded strings and
 * the APKKey property.
 */
package com.cynoria.chebao.core;

import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.entity.AddEditCar;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.BaseO;
import com.cynoria.chebao.entity.BaseV;
import com.cynoria.chebao.entity.CarBrands;
import com.cynoria.chebao.entity.CarZoneSeries;
import com.cynoria.chebao.entity.Cars;
import com.cynoria.chebao.entity.FindUser;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.GroupAdd;
import com.cynoria.chebao.entity.GroupInfo;
import com.cynoria.chebao.entity.GuiJi;
import com.cynoria.chebao.entity.GuiJiDay;
import com.cynoria.chebao.entity.ImageAD;
import com.cynoria.chebao.entity.InvitePeople;
import com.cynoria.chebao.entity.InviteText;
import com.cynoria.chebao.entity.Inviter;
import com.cynoria.chebao.entity.Member;
import com.cynoria.chebao.entity.MobileContact;
import com.cynoria.chebao.entity.MyCash;
import com.cynoria.chebao.entity.Photo;
import com.cynoria.chebao.entity.Privince;
import com.cynoria.chebao.entity.RewardConfirm;
import com.cynoria.chebao.entity.Secretkey;
import com.cynoria.chebao.entity.SonicMaster;
import com.cynoria.chebao.entity.SonicSet;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.entity.UserInfoResult;
import com.cynoria.chebao.entity.WalletDetail;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.EnDeUtil;
import com.cynoria.chebao.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class ApiUserCenter {

	/**
	 * Charset used by URLEncoder in both signature builders. UTF-8 is required on every Java
	 * platform, so the UnsupportedEncodingException branches there do not fire for this value.
	 */
	private static String charset = "UTF-8";

	/**
	 * 生成签名字符串
	 */
	public static String genApiParamsSignStr(
			HashMap<String, String> queryParams) {
		// Appends each key directly followed by its value, with no separator, in HashMap iteration
		// order. That order is not sorted and is not guaranteed to match between maps holding the
		// same entries. A null value appends the text null. A null or empty map leaves the builder
		// empty, and the method then returns the encoding of an empty string.
		StringBuilder basestring = new StringBuilder();
		if (queryParams != null && queryParams.size() > 0) {
			Iterator<String> iterator = queryParams.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				basestring.append(key).append(queryParams.get(key));
			}
		}

		// Spaces are stripped before URL-encoding, and the result is lowercased, so letters and
		// percent-escape hex digits come out in lowercase. Example: {a="x y", b="/"} iterated in
		// that order gives ax yb/, then axyb/, then axyb%2F, then axyb%2f. If encoding fails, the
		// trace is printed and the empty string is returned.
		String appSign = "";
		try {
			appSign = URLEncoder.encode(basestring.toString().replace(" ", ""),
					charset).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appSign;
	}

	public static String getSignature(AppContext appContext, HashMap<String, String> reqParam) {

		// Copying the parameters into a TreeMap sorts them by key in natural String order, with
		// uppercase letters before lowercase. Because of this, the signature does not depend on
		// the caller's HashMap order. A null key makes the TreeMap constructor throw
		// NullPointerException.
		Map<String, String> map = new TreeMap<String, String>(reqParam);
		Set<Map.Entry<String, String>> entrys = map.entrySet();

		// Joins the sorted pairs as key=value&key=value, and the trailing ampersand is dropped on
		// the next step. An empty reqParam leaves the builder empty, so deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException; callers must pass at least one entry.
		StringBuilder basestring = new StringBuilder();
		for (Map.Entry<String, String> param : entrys) {
			basestring.append(param.getKey()).append("=").append(param.getValue()).append("&");
		}
		basestring.deleteCharAt(basestring.length() - 1);

		// The query string is lowercased before encoding, and the encoded text is lowercased
		// again, which turns escapes such as %3D into %3d. Example: {b=2, A=1} sorts to A=1&b=2,
		// lowercases to a=1&b=2, encodes to a%3D1%26b%3D2 and ends as a%3d1%26b%3d2. If encoding
		// failed, an empty string would go on to the encrypt step.
		String keynewEncode1 = "";
		try {
			keynewEncode1 = URLEncoder.encode((basestring.toString().toLowerCase()), charset).toLowerCase();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// EnDeUtil.encrypt receives the encoded string with an empty third argument. In its output
		// each + becomes $$, each / becomes @@ and every newline is removed, so the returned value
		// contains none of those three characters. If encrypt throws, the trace is printed and the
		// empty string is returned.
		String appSign = "";
		try {

			appSign = EnDeUtil.encrypt(appContext, keynewEncode1, "")
					.replace("+", "$$").replace("/", "@@").replace("\n", "");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return appSign;
	}

	/**
	 * 登录
	 */
	public static User login(AppContext appContext, String username, String pwd,
			String imsi, String city) throws AppException {
		// Logs the JPush registration ID. The same ID is read again below and sent as rid with the
		// login parameters.
		DebugLog.e(JPushInterface.getRegistrationID(appContext));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNo", username);
		params.put("passwd", pwd);
		params.put("deviceId", imsi);
		// platformType is sent as the fixed string 2, the same value reg uses.
		params.put("platformType", "2");
		params.put("rid", JPushInterface.getRegistrationID(appContext));
		params.put("city", city);

		// The result starts as an empty User and is replaced by the parsed or cached user on the
		// paths below. When the server reports a non-200 status, it is kept with only code and msg
		// set. Logins are saved and read under the single fixed key logininfo, so every account on
		// this device shares one cache entry.
		User logininfo = new User();
		String key = "logininfo";
		if (appContext.isNetworkConnected()) {
			try {
				String strJson = ApiClientO
						.http(appContext, true, "post",
								"http://api.vehicle-service.example:9999/chebaoInterface/user/login", params, null);
				Gson gson = new Gson();

				// The reply is parsed twice: first as the generic Base to read code, then as User
				// only when code is 200. Gson returns null for an empty body, so base.getCode()
				// then throws and the catch block treats it like a network failure.
				com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
						com.cynoria.chebao.entity.Base.class);
				if (base.getCode() == 200) {
					logininfo = gson.fromJson(strJson, User.class);
					// A parsed user is tagged with its cache key and saved through AppContext so
					// later offline calls can return it. If parsing gives null, the cached copy is
					// used, or an empty User when nothing is cached.
					if (logininfo != null) {
						logininfo.setCacheKey(key);
						appContext.saveObject(logininfo, key);
					} else {
						logininfo = (User) appContext
								.readObject(key);
						if (logininfo == null) {
							logininfo = new User();
						}
					}
				} else {
					// A non-200 reply neither reads nor updates the cache. The caller gets an
					// otherwise empty User carrying the server's code and msg and must check code
					// to tell failure from success.
					logininfo.setCode(base.getCode());
					logininfo.setMsg(base.getMsg());
				}

			} catch (Exception e) {
				// If the request fails while online and a cached login exists, that cached login
				// is returned without raising the error. Only when nothing is cached is the
				// failure rethrown: unchanged if it is an AppException, wrapped by
				// AppException.network otherwise.
				logininfo = (User) appContext
						.readObject(key);
				if (logininfo == null) {
					if (e instanceof AppException) {
						throw (AppException) e;
					}
					throw AppException.network(e);
				}
			}
		} else {
			// Offline, no request is made. The cached login or an empty User is returned, so
			// offline login never throws, and the caller must inspect the result's fields.
			logininfo = (User) appContext
					.readObject(key);
			if (logininfo == null) {
				logininfo = new User();
			}
		}

		return logininfo;
	}

	/**
	 * 注册
	 */
	public static com.cynoria.chebao.entity.Base reg(AppContext appContext, String username, String pwd,String imsi,String mobiletag,
			String strInvite) throws AppException {
		// Registers through a POST with regType fixed at 1 and the SIM identifier sent as simNo.
		// The reply is returned as a plain Base without any code check, so success or failure is
		// read by the caller from its code and msg.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNo", username);
		params.put("passwd", pwd);
		params.put("simNo", imsi);
		params.put("regType", "1");
		params.put("platformType", "2");
		params.put("mobiletag", mobiletag);
		params.put("inviteCode", strInvite);
		try {
			String strJson = ApiClientO.http(appContext, true, "post",
					"http://api.vehicle-service.example:9999/chebaoInterface/user/register", params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson, com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			// An AppException is rethrown unchanged so it keeps its kind. Anything else, such as a
			// Gson parse error, a null reply causing a NullPointerException, or I/O trouble,
			// becomes a network AppException. Every request method after this one ends with this
			// same catch.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 发送短信验证码
	 */
	public static com.cynoria.chebao.entity.Base sendCodeByMobile(AppContext appContext, String username)
			throws AppException {
		// Sends only the mobile number as a GET and needs no session token. The Base reply is
		// returned without a code check or key refresh.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNo", username);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/sendVerificationCode",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
	
	
	/**
	 * 上传头像
	 */
	public static BaseO updatePortrait(AppContext appContext, String strGuid,String strToken,
			File portrait) throws AppException {
		// Uploads the image as a multipart part named data through ApiClient._post rather than
		// ApiClientO.http, the same route uploadPhotoAlbum uses.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		Map<String, File> files = new HashMap<String, File>();
		files.put("data", portrait);
		try {
			BaseO base = new BaseO();
			String strJson = ApiClient._post(appContext,
					"http://api.vehicle-service.example:9999/chebaoInterface/user/upload", params, files);
			// The reply is read with JSONObject instead of Gson. getInt and getString throw
			// JSONException when code, msg or url is absent, even on an error reply, and the catch
			// turns that into a network AppException. On success, the returned address ends up in
			// commonData.
			JSONObject jsonObject=new JSONObject(strJson);
			base.setCode(jsonObject.getInt("code"));
			base.setMsg(jsonObject.getString("msg"));
			base.setCommonData(jsonObject.getString("url"));
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 完善会员信息
	 */
	public static com.cynoria.chebao.entity.Base completeUserDetails(AppContext appContext,
			String memberGuid, String token, String sex, String drivingAge, String city)
			throws AppException {
		// Sends the profile fields as a GET and returns the Base reply. Only a 403 code gets extra
		// handling.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		params.put("sex", sex);
		params.put("drivingAge", drivingAge);
		params.put("city", city);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/completeUserDetails",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			// On 403 the key is refreshed, but GetSK's result is discarded and no retry is made;
			// the caller still receives the 403 Base. If GetSK itself throws, that exception
			// leaves through the catch below instead of the 403 result.
			if (base.getCode() == 403) {
				GetSK(appContext, memberGuid, token);
			}
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}


	/**
	 * 获取最核心的密钥，去获得apk的密钥
	 */
	public static com.cynoria.chebao.entity.Secretkey GetSK(AppContext appContext,
			String memberGuid, String token) throws AppException {
		// Called directly and from every 403 branch in this class. It is the only ApiClientO.http
		// call here that passes false as the second argument. The reply is parsed straight into
		// Secretkey with no code check. GetSK does not call getKey, so storing a new APKKey from
		// the returned model is up to the code that receives it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);

		try {
			String strJson = ApiClientO.http(appContext, false, "get",
					"http://api.vehicle-service.example:9999/chebaoInterface/user/getSK", params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Secretkey secretkey = gson.fromJson(
					strJson, com.cynoria.chebao.entity.Secretkey.class);

			return secretkey;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 按d的第十位选取a/b/c之一，再按d的最后一位截取11位，Base64解码后保存为APKKey
	 */
	public static void getKey(AppContext appContext, Secretkey.KeyModel keyModel)
			throws Exception {
		// Every step sits inside one try block whose catch discards the exception. A malformed key
		// model therefore returns normally and leaves any earlier APKKey property as it was.
		try {
			String strD = keyModel.getD();
			DebugLog.e("d:" + strD);

			// substring(9, 10) is the tenth character, so d must have at least ten characters; a
			// shorter or null d throws before anything is stored.
			String indexDTen = strD.substring(9, 10);

			// The last character of d is parsed as an integer and used as the 1-based start of an
			// 11-character window in the chosen key. A non-digit makes parseInt throw
			// NumberFormatException.
			String indexDEnd = strD.substring(strD.length() - 1);

			// Any tenth character other than 1, 2 or 3 leaves strkey empty, and the substring
			// below then throws, so no key is stored.
			String strkey = "";
			if (indexDTen.equals("1")) {
				strkey = keyModel.getA();
			} else if (indexDTen.equals("2")) {
				strkey = keyModel.getB();
			} else if (indexDTen.equals("3")) {
				strkey = keyModel.getC();
			}

			// Worked example: if d's tenth character is 2 and its last is 4, b is chosen and
			// b.substring(3, 14) takes its 4th through 14th characters, exactly 11 of them. A last
			// digit of 0 gives a start of -1, and a key shorter than the digit plus 10 gives an
			// end past its length. Both throw.
			String keynew = strkey
					.substring(Integer.parseInt(indexDEnd) - 1,
							Integer.parseInt(indexDEnd) + 10);

			// The 11 selected characters are Base64-decoded with Android's DEFAULT flags and
			// turned into a String with the platform default charset. That String is then stored
			// in AppContext as the APKKey property.
			String strAPKKey = new String(Base64.decode(keynew.getBytes(),
					Base64.DEFAULT));

			appContext.setProperty("APKKey", strAPKKey);

			// The remaining steps only encode and decode a fixed sample string for debug logging.
			// They run after APKKey is stored and do not affect it.
			String str = "ezagooll";
			String strBase64 = new String(Base64.encode(str.getBytes(),
					Base64.DEFAULT));
			DebugLog.e("encode >>>" + strBase64);

			String enToStr = Base64.encodeToString(str.getBytes(),
					Base64.DEFAULT);
			DebugLog.i("encodeToString >>> " + enToStr);

			DebugLog.e("decode >>>" + new String(Base64.decode(strBase64.getBytes(),
					Base64.DEFAULT)));
		} catch (Exception e) {

		}
	}

	/**
	 * 获取城市列表
	 */
	public static Privince getCityList(AppContext appContext, String memberGuid,
			String token, String provinceId) throws AppException {
		// Requests the areas under provinceId using the shared pattern: parse as Base, parse the
		// full Privince only on 200, otherwise copy code and msg into an empty Privince and
		// refresh the key on 403.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		params.put("provinceId", provinceId);
		try {
			String strJson = ApiClientO.http(appContext, true, "get",
					"http://api.vehicle-service.example:9999/chebaoInterface/sys/getArea", params, null);
			Gson gson = new Gson();
			Privince citys = new Privince();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			// Checking Base first keeps an error reply from being parsed as a Privince. The
			// non-200 result carries nothing from the reply except code and msg.
			if (base.getCode() == 200) {
				citys = gson.fromJson(strJson, Privince.class);
			} else {
				citys.setCode(base.getCode());
				citys.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, memberGuid, token);
				}
			}

			return citys;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 添加车辆
	 */
	public static Cars AddCar(AppContext appContext, String memberGuid,
			String token, String province, String city, String carNumber,
			String engineNumber, String carFrameNumber, String carBrand,
			String carModelId, String machineNumber, String simNumber)
			throws AppException {
		// Adds a car by calling the editCar endpoint without a userCarGuid, so the server receives
		// no car id. Unlike editCar, it sends province and city rather than provinceName and
		// cityName, and it also sends carFrameNumber, carBrand and carModelId. The full entity
		// type is Cars.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		params.put("province", province);
		params.put("city", city);
		params.put("carNumber", carNumber);
		params.put("engineNumber", engineNumber);
		params.put("carFrameNumber", carFrameNumber);
		params.put("carBrand", carBrand);
		params.put("carModelId", carModelId);
		params.put("machineNumber", machineNumber);
		params.put("simNumber", simNumber);
		try {
			String strJson = ApiClientO.http(appContext, true, "get",
					"http://api.vehicle-service.example:9999/chebaoInterface/car/editCar", params, null);
			Gson gson = new Gson();
			Cars car = new Cars();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			if (base.getCode() == 200) {
				car = gson.fromJson(strJson, Cars.class);
			} else {
				car.setCode(base.getCode());
				car.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, memberGuid, token);
				}
			}

			return car;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 编辑车辆
	 */
	public static AddEditCar editCar(AppContext appContext,
			String memberGuid, String token, String userCarGuid,
			String province, String city, String carNumber,
			String engineNumber, String carFrameNumber, String carBrand,
			String carModel, String machineNumber, String simNumber,
			String carZoneSeriesGuid) throws AppException {
		// Uses the same editCar endpoint as AddCar but sends provinceName, cityName and
		// carZoneSeriesGuid, and returns an AddEditCar. Its 200, non-200 and 403 handling match
		// AddCar.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		// userCarGuid is added only when StringUtil.isEmpty returns false; otherwise the key is
		// left out of the request rather than sent empty.
		if (!StringUtil.isEmpty(userCarGuid)) {
			params.put("userCarGuid", userCarGuid);
		}
		params.put("provinceName", province);
		params.put("cityName", city);
		params.put("carNumber", carNumber);
		params.put("engineNumber", engineNumber);
		params.put("machineNumber", machineNumber);
		params.put("simNumber", simNumber);
		params.put("carZoneSeriesGuid", carZoneSeriesGuid);

		try {
			String strJson = ApiClientO.http(appContext, true, "get",
					"http://api.vehicle-service.example:9999/chebaoInterface/car/editCar", params, null);
			Gson gson = new Gson();
			AddEditCar car = new AddEditCar();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			if (base.getCode() == 200) {
				car = gson.fromJson(strJson, AddEditCar.class);
			} else {
				car.setCode(base.getCode());
				car.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, memberGuid, token);
				}
			}

			return car;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 删除车辆
	 */
	public static com.cynoria.chebao.entity.Base deleteCar_HTTP(AppContext appContext, String strGuid, String strToken,
			String userCarGuid) throws AppException {
		// POSTs the member, token and car id. The Base reply is returned with no 403 handling, so
		// a rejected key shows up only in the returned code.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("userCarGuid", userCarGuid);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/car/deleteCar",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获取车辆品牌
	 */
	public static CarBrands GetCarBrands(AppContext appContext, String memberGuid,
			String token) throws AppException {
		// Lists car brands through the Base-then-entity pattern. On 403 the key is refreshed, but
		// the returned CarBrands still holds only code and msg.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		try {
			String strJson = ApiClientO.http(appContext, true, "get",
					"http://api.vehicle-service.example:9999/chebaoInterface/car/getCarBrand", params, null);
			Gson gson = new Gson();
			CarBrands car = new CarBrands();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			if (base.getCode() == 200) {
				car = gson.fromJson(strJson, CarBrands.class);
			} else {
				car.setCode(base.getCode());
				car.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, memberGuid, token);
				}
			}

			return car;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获得字母所有车系
	 */
	public static CarZoneSeries GetCarZoneSeries(AppContext appContext,
			String memberGuid, String token, String carZoneGuid)
			throws AppException {
		// Fetches the series under carZoneGuid with the same parsing and 403 handling as
		// GetCarBrands; CarZoneSeries is the full entity.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		params.put("carZoneGuid", carZoneGuid);
		try {
			String strJson = ApiClientO.http(appContext, true, "get",
					"http://api.vehicle-service.example:9999/chebaoInterface/car/getCarZoneSeries", params,
					null);
			Gson gson = new Gson();
			CarZoneSeries car = new CarZoneSeries();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			if (base.getCode() == 200) {
				car = gson.fromJson(strJson, CarZoneSeries.class);
			} else {
				car.setCode(base.getCode());
				car.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, memberGuid, token);
				}
			}

			return car;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 请求加为好友
	 */
	public static com.cynoria.chebao.entity.Base AddFriend(AppContext appContext, String memberGuid,
			String token, String receivememberguid, String requestmsg)
			throws AppException {
		// Sends a friend request. The caller's id goes under requestMemberGuid rather than
		// memberGuid. The Base reply is returned whatever its code, without a 403 key refresh.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestMemberGuid", memberGuid);
		params.put("receiveMemberGuid", receivememberguid);
		params.put("token", token);
		params.put("requestMsg", requestmsg);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/addFriend",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			int code = base.getCode();
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 回复加为好友请求
	 */
	public static com.cynoria.chebao.entity.Base AddFriendConfirm(AppContext appContext,
			String strGuid, String strToken, String receiveMemberGuid,
			String responseMsg, String confirmResult) throws AppException {
		// Answers a friend request, sending the caller's id as responseMemberGuid. confirmResult
		// is forwarded as given, and the Base reply is returned with no code handling.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("responseMemberGuid", strGuid);
		params.put("receiveMemberGuid", receiveMemberGuid);
		params.put("token", strToken);
		params.put("responseMsg", responseMsg);
		params.put("confirmResult", confirmResult);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/addFriendConfirm",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			int code = base.getCode();
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 删除好友
	 */
	public static com.cynoria.chebao.entity.Base DeleteFriend(AppContext appContext, String strGuid,
			String strToken, String deleteMemberGuid) throws AppException {
		// Removes deleteMemberGuid from the requester's friends through a POST, again using
		// requestMemberGuid for the caller's id. The Base reply is returned unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestMemberGuid", strGuid);
		params.put("deleteMemberGuid", deleteMemberGuid);
		params.put("token", strToken);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/deleteFriend",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			int code = base.getCode();
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 查询用户
	 */
	public static FindUser findUser(AppContext appContext, String strGuid,
			String strToken, String account) throws AppException {
		// Searches for a user by account through a POST. On 200 the result is a full FindUser;
		// otherwise it is an empty FindUser with code and msg, and GetSK is called on 403.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("account", account);
		params.put("token", strToken);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/findUser", params,
							null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			FindUser findUser = new FindUser();
			if (base.getCode() == 200) {
				findUser = gson.fromJson(strJson, FindUser.class);
			} else {
				findUser.setCode(base.getCode());
				findUser.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, strGuid, strToken);
				}
			}

			return findUser;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 获得好友列表
	 */
	public static Friend getFriendList(AppContext appContext, String strGuid, String strToken)
			throws AppException {
		// Reads the friend list through a GET using the same shape as findUser, with Friend as the
		// entity. Unlike login, nothing is cached here.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/getFriendList",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			Friend friend = new Friend();
			if (base.getCode() == 200) {
				friend = gson.fromJson(strJson, Friend.class);
			} else {
				friend.setCode(base.getCode());
				friend.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, strGuid, strToken);
				}
			}

			return friend;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获得群列表
	 */
	public static Group getGroupList(AppContext appContext, String strGuid, String strToken)
			throws AppException {
		// Reads the caller's group list using the same Base check and 403 refresh, with Group as
		// the full entity.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/getGroupList",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			Group group = new Group();
			if (base.getCode() == 200) {
				group = gson.fromJson(strJson, Group.class);
			} else {
				group.setCode(base.getCode());
				group.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, strGuid, strToken);
				}
			}

			return group;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获得群信息
	 */
	public static GroupInfo getGroupInfoAndMember(AppContext appContext,
			String strGuid, String strToken, String groupGuid)
			throws AppException {
		// Reads one group's details and members by groupGuid. It returns a GroupInfo, the same
		// type the session-only overload of findUserByMobiles returns.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("groupGuid", groupGuid);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/getGroupInfoAndMember",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			GroupInfo groupInfo = new GroupInfo();
			if (base.getCode() == 200) {
				groupInfo = gson.fromJson(strJson, GroupInfo.class);
			} else {
				groupInfo.setCode(base.getCode());
				groupInfo.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, strGuid, strToken);
				}
			}

			return groupInfo;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 创建群
	 */
	public static GroupAdd createUserGroup(AppContext appContext,
			String strGuid, String strToken, String groupMemberGuids,
			String groupName) throws AppException {
		// groupMemberGuids is forwarded as one string value. The group is created through a POST,
		// and the reply becomes a GroupAdd on 200, or an empty GroupAdd with code and msg
		// otherwise, with a key refresh on 403.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("groupMemberGuids", groupMemberGuids);
		params.put("groupName", groupName);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/createUserGroup",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			GroupAdd groupInfo = new GroupAdd();
			if (base.getCode() == 200) {
				groupInfo = gson.fromJson(strJson, GroupAdd.class);
			} else {
				groupInfo.setCode(base.getCode());
				groupInfo.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, strGuid, strToken);
				}
			}

			return groupInfo;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 邀请好友加入群
	 */
	public static com.cynoria.chebao.entity.Base addUsersToGroup(AppContext appContext, String strGuid,
			String strToken, String groupMemberGuids, String groupGuid)
			throws AppException {
		// Invites the members in groupMemberGuids into groupGuid through a POST. The Base reply is
		// returned without code handling or key refresh.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("groupMemberGuids", groupMemberGuids);
		params.put("token", strToken);
		params.put("groupGuid", groupGuid);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/addUsersToGroup",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);

			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 群主删除群成员
	 */
	public static com.cynoria.chebao.entity.Base deleteUsersFromGroup(AppContext appContext,
			String strGuid, String strToken, String groupMemberGuid,
			String groupGuid) throws AppException {
		// Removes one member, groupMemberGuid in the singular, from groupGuid through a POST, and
		// returns the Base reply unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("groupMemberGuid", groupMemberGuid);
		params.put("groupGuid", groupGuid);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/deleteUsersFromGroup",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 退群
	 */
	public static com.cynoria.chebao.entity.Base quitGroup(AppContext appContext, String strGuid,
			String strToken, String groupGuid) throws AppException {
		// Leaves groupGuid on behalf of the caller through a POST. The Base reply is returned
		// unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("groupGuid", groupGuid);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/quitGroup",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 群聊设置
	 */
	public static com.cynoria.chebao.entity.Base groupChatSet(AppContext appContext, String strGuid,
			String strToken, String groupGuid, String userNickName,
			String topFlag, String silenceFlag, String autoDeleteFlag,
			String showNickNameFlag) throws AppException {
		// Sends the caller's nickname and the top, silence, auto-delete and show-nickname flags
		// for one group in a single POST. The flags are strings forwarded as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("groupGuid", groupGuid);
		params.put("userNickName", userNickName);
		params.put("topFlag", topFlag);
		params.put("silenceFlag", silenceFlag);
		params.put("autoDeleteFlag", autoDeleteFlag);
		params.put("showNickNameFlag", showNickNameFlag);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/groupChatSet",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 好友聊天设置
	 */
	public static com.cynoria.chebao.entity.Base friendChatSet(AppContext appContext, String strGuid,
			String strToken, String friendMemberGuid, String friendRemark,
			String autoDeleteFlag, String topFlag, String silenceFlag)
			throws AppException {
		// Sets per-friend chat options in one POST. Like the friend calls above, it identifies the
		// caller as requestMemberGuid.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("requestMemberGuid", strGuid);
		params.put("token", strToken);
		params.put("friendMemberGuid", friendMemberGuid);
		params.put("friendRemark", friendRemark);
		params.put("autoDeleteFlag", autoDeleteFlag);
		params.put("topFlag", topFlag);
		params.put("silenceFlag", silenceFlag);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/friendChatSet",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 修改会员当前位置
	 */
	public static com.cynoria.chebao.entity.Base changeUserLocation(AppContext appContext,
			String strGuid, String strToken, String city, String rid)
			throws AppException {
		// Reports the caller's city together with a rid the caller supplies; unlike login, this
		// method does not read the JPush ID itself.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("city", city);
		params.put("rid", rid);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/changeUserLocation",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 更改会员昵称
	 */
	public static com.cynoria.chebao.entity.Base modifyUserNickName(AppContext appContext,
			String strGuid, String strToken, String nickName)
			throws AppException {
		// Changes the nickname through a POST and returns the Base reply without code handling.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("nickName", nickName);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/modifyUserNickName",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 更改会员个性签名
	 */
	public static com.cynoria.chebao.entity.Base modifyUserSignature(AppContext appContext,
			String strGuid, String strToken, String signature)
			throws AppException {
		// Changes the personal signature through a POST, following the same pattern as
		// modifyUserNickName.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("signature", signature);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/modifyUserSignature",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 更改会员性别
	 */
	public static com.cynoria.chebao.entity.Base modifyUserSex(AppContext appContext, String strGuid,
			String strToken, String sex) throws AppException {
		// Changes the sex field through a POST. The value is forwarded as a string exactly as
		// given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("sex", sex);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/modifyUserSex", params,
							null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 更改会员常驻城市
	 */
	public static com.cynoria.chebao.entity.Base modifyUserCity(AppContext appContext, String strGuid,
			String strToken, String city) throws AppException {
		// Changes the resident city through a POST and returns the Base reply unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("city", city);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/modifyUserCity", params,
							null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 上传相片到相册
	 */
	public static BaseO uploadPhotoAlbum(AppContext appContext,
			String strGuid, String strToken, String desc,
			String theirVisibleFlag, File portrait) throws AppException {
		// Uploads a photo as the multipart part data, together with a description and a visibility
		// flag, through ApiClient._post.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("desc", desc);
		params.put("theirVisibleFlag", theirVisibleFlag);
		Map<String, File> files = new HashMap<String, File>();
		files.put("data", portrait);
		try {
			BaseO base = new BaseO();
			String strJson = ApiClient
					._post(appContext,
							"http://api.vehicle-service.example:9999/chebaoInterface/user/uploadPhotoAlbum",
							params, files);
			// Unlike updatePortrait, only code and msg are read from the reply. A missing key
			// still throws JSONException, which becomes a network AppException.
			JSONObject jsonObject = new JSONObject(strJson);
			base.setCode(jsonObject.getInt("code"));
			base.setMsg(jsonObject.getString("msg"));
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 删除相册
	 */
	public static com.cynoria.chebao.entity.Base deletePhotoAlbum(AppContext appContext,
			String strGuid, String strToken, String guid) throws AppException {
		// Deletes the album entry identified by guid through a POST and returns the Base reply
		// unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("guid", guid);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/deletePhotoAlbum",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获取会员相册列表
	 */
	public static Photo getPhotoAlbum(AppContext appContext, String strGuid, String strToken)
			throws AppException {
		// Reads the album list through a POST, although it only reads data. Photo is the full
		// entity on 200, and 403 triggers a key refresh.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/user/getPhotoAlbum", params,
							null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			Photo photo = new Photo();
			if (base.getCode() == 200) {
				photo = gson.fromJson(strJson, Photo.class);
			} else {
				photo.setCode(base.getCode());
				photo.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, strGuid, strToken);
				}
			}

			return photo;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 匹配添加手机联系人中CheBaoUser
	 */
	public static GroupInfo findUserByMobiles(AppContext appContext, String strGuid,
			String strToken) throws AppException {
		// This overload sends only the session fields and parses a 200 reply as GroupInfo, with
		// the usual 403 refresh. The overload that takes mobiles returns a MobileContact instead.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/findUserByMobiles",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			GroupInfo groupInfo = new GroupInfo();
			if (base.getCode() == 200) {
				groupInfo = gson.fromJson(strJson, GroupInfo.class);
			} else {
				groupInfo.setCode(base.getCode());
				groupInfo.setMsg(base.getMsg());
				if (base.getCode() == 403) {
					GetSK(appContext, strGuid, strToken);
				}
			}

			return groupInfo;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 通过ID获取会员信息
	 */
	public static Member findUserByMemberGuid(AppContext appContext,
			String strGuid, String strToken, String findMemberGuid)
			throws AppException {
		// Fetches another member's profile with a cache like login's, and can return cached data
		// without any error.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("findMemberGuid", findMemberGuid);
		params.put("token", strToken);

		Member userCenter = new Member();
		// The cache key contains findMemberGuid, so each looked-up member gets its own entry; a
		// null id yields the key UserCenternull.
		String key = "UserCenter" + findMemberGuid;
		if (appContext.isNetworkConnected()) {
			try {
				String strJson = ApiClientO
						.http(appContext, true, "get",
								"http://api.vehicle-service.example:9999/chebaoInterface/user/findUserByMemberGuid",
								params, null);
				Gson gson = new Gson();
				com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
						com.cynoria.chebao.entity.Base.class);
				// Only a 200 reply that parses to a non-null Member is cached. A non-200 reply
				// returns an empty Member with code and msg and leaves the cache untouched.
				if (base.getCode() == 200) {
					userCenter = gson.fromJson(strJson, Member.class);
					if (userCenter != null) {
						userCenter.setCacheKey(key);
						appContext.saveObject(userCenter, key);
					} else {
						userCenter = (Member) appContext
								.readObject(key);
						if (userCenter == null) {
							userCenter = new Member();
						}
					}
				} else {
					userCenter.setCode(base.getCode());
					userCenter.setMsg(base.getMsg());
				}

			} catch (Exception e) {
				// A failure while online falls back to this member's cached profile. The error is
				// thrown only when no cached copy exists.
				userCenter = (Member) appContext
						.readObject(key);
				if (userCenter == null) {
					if (e instanceof AppException) {
						throw (AppException) e;
					}
					throw AppException.network(e);
				}
			}
		} else {
			// Offline, the cached profile or an empty Member is returned without a request, so
			// this path never throws.
			userCenter = (Member) appContext
					.readObject(key);
			if (userCenter == null) {
				userCenter = new Member();
			}
		}
		return userCenter;

	}

	/**
	 * 获取会员个人详细信息
	 */
	public static UserInfoResult getUserFullInfo(AppContext appContext,
			String strGuid, String strToken) throws AppException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);

		// Uses the fixed cache key UserCenters whatever strGuid is, so one cached entry is shared
		// by every member who uses this device.
		UserInfoResult userCenter = new UserInfoResult();
		String key = "UserCenters";
		if (appContext.isNetworkConnected()) {
			try {
				String strJson = ApiClientO
						.http(appContext, true, "get",
								"http://api.vehicle-service.example:9999/chebaoInterface/user/getUserFullInfo",
								params, null);
				Gson gson = new Gson();
				com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
						com.cynoria.chebao.entity.Base.class);
				// On 200 the full UserInfoResult is cached under that shared key. Other codes
				// return an empty result carrying code and msg, and the cache is neither read nor
				// written.
				if (base.getCode() == 200) {
					userCenter = gson.fromJson(strJson,
							UserInfoResult.class);
					if (userCenter != null) {
						userCenter.setCacheKey(key);
						appContext.saveObject(userCenter, key);
					} else {
						userCenter = (UserInfoResult) appContext
								.readObject(key);
						if (userCenter == null) {
							userCenter = new UserInfoResult();
						}
					}
				} else {
					userCenter.setCode(base.getCode());
					userCenter.setMsg(base.getMsg());
				}

			} catch (Exception e) {
				// Falls back to the shared cached entry on any online failure. The exception is
				// rethrown only when that entry is absent.
				userCenter = (UserInfoResult) appContext
						.readObject(key);
				if (userCenter == null) {
					if (e instanceof AppException) {
						throw (AppException) e;
					}
					throw AppException.network(e);
				}
			}
		} else {
			// Offline path: the cached result or an empty UserInfoResult, with no request and no
			// exception.
			userCenter = (UserInfoResult) appContext
					.readObject(key);
			if (userCenter == null) {
				userCenter = new UserInfoResult();
			}
		}
		return userCenter;

	}

	/**
	 * 修改好友或联系人的别名接口
	 */
	public static com.cynoria.chebao.entity.Base modifyFriendRemark(AppContext appContext,
			String strGuid, String strToken, String friendMemberGuid,
			String friendRemark) throws AppException {
		// Sets a friend's alias through a POST. Here the caller's id goes under memberGuid,
		// whereas friendChatSet uses requestMemberGuid for its caller.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("friendMemberGuid", friendMemberGuid);
		params.put("friendRemark", friendRemark);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/modifyFriendRemark",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 修改群信息
	 */
	public static com.cynoria.chebao.entity.Base modifyGroupInfo(AppContext appContext, String strGuid,
			String strToken, String groupGuid, String groupName,
			String groupNotification) throws AppException {
		// Updates a group's name and notice in one POST and returns the Base reply unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("groupGuid", groupGuid);
		params.put("groupName", groupName);
		params.put("groupNotification", groupNotification);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/modifyGroupInfo",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获取广告图片
	 */
	public static ImageAD GetImageAd(AppContext appContext, String strGuid,
			String strToken, String city) throws AppException {
		// Parses the reply straight into ImageAD without a Base check. The result carries whatever
		// code the server sent, and an empty body gives null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("city", city);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/GetImageAd", params,
							null);
			Gson gson = new Gson();
			ImageAD base = gson.fromJson(strJson, ImageAD.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 获取车辆实时信息
	 */
	public static BaseCB GetRealBusInfoByMobile(AppContext appContext,
			String strGuid, String strToken, String _BusID) throws AppException {
		// Requests a vehicle's real-time data by _BusID and returns the BaseCB reply as parsed,
		// with no code check.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("_BusID", _BusID);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/GetRealBusInfoByMobile",
							params, null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 获取车辆历史信息
	 */
	public static GuiJi GetBusPeriod(AppContext appContext, String strGuid,
			String strToken, String BusInfoStr) throws AppException {
		// This overload sends only BusInfoStr. All three GetBusPeriod-style methods call the same
		// endpoint and differ only in the extra fields sent and in the response type, here GuiJi.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("BusInfoStr", BusInfoStr);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/GetBusPeriod", params,
							null);
			Gson gson = new Gson();
			GuiJi base = gson.fromJson(strJson, GuiJi.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 获取车辆历史信息
	 */
	public static GuiJiDay GetBusPeriodDay(AppContext appContext,
			String strGuid, String strToken, String BusInfoStr, String TargetTime)
			throws AppException {
		// Adds TargetTime to the same endpoint and parses the reply as GuiJiDay, not GuiJi.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("BusInfoStr", BusInfoStr);
		params.put("TargetTime", TargetTime);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/GetBusPeriod",
							params, null);
			Gson gson = new Gson();
			GuiJiDay base = gson.fromJson(strJson, GuiJiDay.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 获取车辆历史信息
	 */
	public static BaseCB GetBusPeriod(AppContext appContext, String strGuid,
			String strToken, String BusInfoStr, String TargetTime,
			String TargetIndex) throws AppException {
		// Adds TargetTime and TargetIndex and parses the reply as BaseCB. Java picks between this
		// and the four-argument GetBusPeriod by argument count.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("BusInfoStr", BusInfoStr);
		params.put("TargetTime", TargetTime);
		params.put("TargetIndex", TargetIndex);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/GetBusPeriod", params,
							null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 故障诊断
	 */
	public static BaseCB ZhenDuanBusByMobile(AppContext appContext,
			String strGuid, String strToken, String _BusID) throws AppException {
		// Requests a diagnosis for _BusID and returns the BaseCB reply as parsed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("_BusID", _BusID);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/ZhenDuanBusByMobile",
							params, null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * OBD故障信息
	 */
	public static BaseCB GetOBDBadCodeInfoLanguage(AppContext appContext,
			String strGuid, String strToken, String BadCodeList)
			throws AppException {
		// Looks up the codes in BadCodeList with LanguageStr fixed to Chinese; the caller cannot
		// choose another language.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("BadCodeList", BadCodeList);
		params.put("LanguageStr", "Chinese");

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/GetOBDBadCodeInfoLanguage",
							params, null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 车辆远程控制
	 */
	public static BaseCB ControlBusByMobile(AppContext appContext,
			String strGuid, String strToken, String _BusID, String TypeByte)
			throws AppException {
		// Sends a remote-control command to _BusID through a POST, with TypeByte forwarded as
		// given. The BaseCB reply is returned without a code check.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("_BusID", _BusID);
		params.put("TypeByte", TypeByte);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/ControlBusByMobile",
							params, null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 参数配置
	 */
	public static BaseCB SetTerminalParmByMobile(AppContext appContext,
			String strGuid, String strToken, String _BusID,
			String ParmByte, String ParmContent) throws AppException {
		// Writes the terminal parameter ParmByte with ParmContent through a GET and returns the
		// BaseCB reply unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_BusID", _BusID);
		params.put("ParmByte", ParmByte);
		params.put("ParmContent", ParmContent);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/SetTerminalParmByMobile",
							params, null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 车辆参数查看
	 */
	public static BaseCB ViewTerminalParmByMobile(AppContext appContext,
			String strGuid, String strToken, String _BusID, String ParmByte)
			throws AppException {
		// Reads the terminal parameter ParmByte for _BusID and returns the BaseCB reply as parsed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_BusID", _BusID);
		params.put("ParmByte", ParmByte);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/device/ViewTerminalParmByMobile",
							params, null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 车辆限行
	 */
	public static BaseCB getCarNumberLocation(AppContext appContext,
			String strGuid, String strToken, String city) throws AppException {
		// Posts the city and returns the BaseCB reply without a code check or key refresh.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/car/getCarNumberLocation",
							params, null);
			Gson gson = new Gson();
			BaseCB base = gson.fromJson(strJson, BaseCB.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 匹配添加手机联系人中CheBaoUser
	 */
	public static MobileContact findUserByMobiles(AppContext appContext,
			String strGuid, String strToken, String mobiles)
			throws AppException {
		// This overload sends mobiles along with the session fields and parses the reply directly
		// as MobileContact, with no Base check and no 403 refresh.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("mobiles", mobiles);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/findUserByMobiles",
							params, null);
			Gson gson = new Gson();
			MobileContact base = gson.fromJson(strJson, MobileContact.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 发送 短信验证码（修改密码）
	 */
	public static com.cynoria.chebao.entity.Base changePasswdSMS(AppContext appContext,
			String username) throws AppException {
		// Requests a password-reset SMS through the resetPasswdSMS endpoint. Only the mobile
		// number is sent, since no session exists at this point.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNo", username);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/resetPasswdSMS", params,
							null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 发送修改手机号验证码 （修改手机号）
	 */
	public static com.cynoria.chebao.entity.Base changeMobileSMS(AppContext appContext,
			String memberGuid, String token, String changeMobileNo)
			throws AppException {
		// Requests a verification SMS for changeMobileNo, and the session token is required. The
		// Base reply is returned unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		params.put("changeMobileNo", changeMobileNo);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/changeMobileSMS", params,
							null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 修改手机号码 （修改手机号）
	 */
	public static com.cynoria.chebao.entity.Base modifyUserMobile(AppContext appContext,
			String memberGuid, String token, String mobileNo, String verifyNo)
			throws AppException {
		// Switches the account to mobileNo, sending the SMS code as verifyNo, and returns the Base
		// reply without code handling.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("token", token);
		params.put("mobileNo", mobileNo);
		params.put("verifyNo", verifyNo);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userSet/modifyUserMobile",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 修改密码 （修改密码）
	 */
	public static com.cynoria.chebao.entity.Base modifyPasswd(AppContext appContext,
			String username, String pwd, String verify) throws AppException {
		// Resets a password with mobile number, new password and SMS code as verifyNo, without a
		// session token. updatePassword, by contrast, needs the old password and a token.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNo", username);
		params.put("passwd", pwd);
		params.put("verifyNo", verify);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userSet/resetPasswd", params,
							null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 车辆危险预警通知类型设置
	 */
	public static com.cynoria.chebao.entity.Base userCarNotifySet(AppContext appContext,
			String strGuid, String strToken, String userCarGuid,
			String deviceId, String notifyType, String notifyValue)
			throws AppException {
		// The deviceId argument is sent under the name machineNo, the same field
		// getUserCarNotifySet uses.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("userCarGuid", userCarGuid);
		params.put("machineNo", deviceId);
		params.put("notifyType", notifyType);
		params.put("notifyValue", notifyValue);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userSet/userCarNotifySet",
							params, null);
			Gson gson = new Gson();

			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 车辆危险预警通知
	 */
	public static BaseV getUserCarNotifySet(AppContext appContext,
			String strGuid, String strToken, String userCarGuid,
			String machineNo, String notifyType) throws AppException {
		// Reads the notify setting for one car, device and notifyType through a POST, parsing the
		// reply directly as BaseV.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("userCarGuid", userCarGuid);
		params.put("machineNo", machineNo);
		params.put("notifyType", notifyType);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userSet/getUserCarNotifySet",
							params, null);
			Gson gson = new Gson();
			BaseV base = gson.fromJson(strJson, BaseV.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 修改密码
	 */
	public static com.cynoria.chebao.entity.Base updatePassword(AppContext appContext, String strGuid,
			String strToken, String strPassword, String newPassword)
			throws AppException {
		// Changes the password using oldPasswd and newPasswd within a session; the Base reply is
		// returned unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("oldPasswd", strPassword);
		params.put("newPasswd", newPassword);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/userSet/modifyPasswd",
							params, null);

			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 获得语言设置
	 */
	public static SonicSet getUserSonicSet(AppContext appContext, String strGuid,
			String strToken) throws AppException {

		// Reads the voice settings and parses the reply directly as SonicSet with no code check.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userSet/getUserSonicSet", params,
							null);
			Gson gson = new Gson();
			SonicSet base = gson.fromJson(strJson, SonicSet.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 修改语言设置
	 */
	public static com.cynoria.chebao.entity.Base userSonicSet(AppContext appContext, String strGuid,
			String strToken, String speakType, String identifyLanguage)
			throws AppException {

		// Writes speakType and identifyLanguage through a GET even though it changes state. The
		// Base reply is returned unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("speakType", speakType);
		params.put("identifyLanguage", identifyLanguage);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userSet/userSonicSet", params,
							null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson,
					com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 分享时 的短文说明
	 */
	public static InviteText GetInviteText(AppContext appContext, String strGuid,
			String strToken, String cbAccount) throws AppException {

		// Requests the share text for cbAccount through a GET and parses the reply directly as
		// InviteText.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cbAccount", cbAccount);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/GetInviteText", params,
							null);
			Gson gson = new Gson();
			InviteText base = gson.fromJson(strJson, InviteText.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获得我的钱包统计信息
	 */
	public static MyCash GetUserMoneyStatistics(AppContext appContext,
			String strGuid, String strToken) throws AppException {

		// Reads the wallet summary and parses the reply directly as MyCash. An empty body yields
		// null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/GetUserMoneyStatistics",
							params, null);
			Gson gson = new Gson();
			MyCash base = gson.fromJson(strJson, MyCash.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 现金明细
	 */
	public static WalletDetail GetCashDetail(AppContext appContext,
			String strGuid, String strToken) throws AppException {

		// Cash detail; it shares the WalletDetail type with the two detail methods that follow,
		// which differ only by endpoint.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/GetCashDetail", params,
							null);
			Gson gson = new Gson();
			WalletDetail base = gson.fromJson(strJson, WalletDetail.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 消费明细
	 */
	public static WalletDetail GetConsumptionPointsDetail(AppContext appContext,
			String strGuid, String strToken) throws AppException {

		// Consumption-points detail, returned as a WalletDetail parsed without a code check.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/GetConsumptionPointsDetail",
							params, null);
			Gson gson = new Gson();
			WalletDetail base = gson.fromJson(strJson, WalletDetail.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 佣金明细
	 */
	public static WalletDetail GetCommissionDetail(AppContext appContext,
			String strGuid, String strToken) throws AppException {

		// Commission detail, also parsed into WalletDetail.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/GetCommissionDetail",
							params, null);
			Gson gson = new Gson();
			WalletDetail base = gson.fromJson(strJson, WalletDetail.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 现金提现确认页面内容
	 */
	public static RewardConfirm CastMoneyConfirm(AppContext appContext, String strGuid,
			String strToken) throws AppException {

		// Reads the withdrawal confirmation data and parses it directly as RewardConfirm.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/CastMoneyConfirm",
							params, null);
			Gson gson = new Gson();
			RewardConfirm base = gson.fromJson(strJson, RewardConfirm.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 现金提现
	 */
	public static com.cynoria.chebao.entity.Base CastMoney(AppContext appContext, String strGuid,
			String strToken) throws AppException {

		// Requests a cash withdrawal through a GET carrying only the session fields. The Base
		// reply is returned for the caller to check.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/sys/CastMoney",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson, com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 用消费积分购物结账
	 */
	public static com.cynoria.chebao.entity.Base ProxyCastMoney(AppContext appContext, String strGuid,
			String strToken, String cash, String consumptionPoints)
			throws AppException {

		// Checks out with cash and consumptionPoints forwarded as strings exactly as given. The
		// Base reply is returned without code handling.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("cash", cash);
		params.put("consumptionPoints", consumptionPoints);
		try {
			String strJson = ApiClientO.http(appContext, true, "get",
					"http://api.vehicle-service.example:9999/chebaoInterface/sys/ProxyCastMoney", params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson, com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 设置邀请人
	 */
	public static com.cynoria.chebao.entity.Base setInviter(AppContext appContext, String strGuid,
			String strToken, String inviterMemberGuid) throws AppException {

		// Sets inviterMemberGuid as the caller's inviter through a GET and returns the Base reply
		// unchecked.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		params.put("inviterMemberGuid", inviterMemberGuid);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/setInviter",
							params, null);
			Gson gson = new Gson();
			com.cynoria.chebao.entity.Base base = gson.fromJson(strJson, com.cynoria.chebao.entity.Base.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获取邀请人
	 */
	public static Inviter getInviter(AppContext appContext, String strGuid,
			String strToken) throws AppException {

		// Reads the caller's inviter and parses the reply directly as Inviter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/getInviter",
							params, null);
			Gson gson = new Gson();
			Inviter base = gson.fromJson(strJson, Inviter.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 获得我邀请进车保的人
	 */
	public static InvitePeople getMyInviterPeople(AppContext appContext, String strGuid,
			String strToken) throws AppException {

		// Reads the people the caller invited and parses the reply directly as InvitePeople.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", strGuid);
		params.put("token", strToken);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "get",
							"http://api.vehicle-service.example:9999/chebaoInterface/userRelation/getMyInviterPeople",
							params, null);
			Gson gson = new Gson();
			InvitePeople base = gson.fromJson(strJson, InvitePeople.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 语音服务接口
	 */
	public static SonicMaster QuerySpeek(AppContext appContext, String reqType,
			String value) throws AppException {

		// Sends reqType and value to the voice service with no member or token fields, and parses
		// the reply as SonicMaster.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reqType", reqType);
		params.put("value", value);
		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/sonic/SonicMaster",
							params, null);
			Gson gson = new Gson();
			SonicMaster base = gson.fromJson(strJson, SonicMaster.class);
			return base;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 配置唤醒引擎接口
	 */
	public static String Get_WakeSet(AppContext appContext, String memberGuid,
			String mobileType, String OSVersion, String IMEI)
			throws AppException {

		// Posts device details for the wake-up configuration.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("mobileType", mobileType);
		params.put("OSVersion", OSVersion);
		params.put("IMEI", IMEI);

		try {
			String strJson = ApiClientO
					.http(appContext, true, "post",
							"http://api.vehicle-service.example:9999/chebaoInterface/sonic/sonicWakeUpConfig",
							params, null);
			// The raw JSON text is returned without parsing, so the caller does its own decoding.
			return strJson;
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 唤醒动作上报接口
	 */
	public static void Get_WakeNum(AppContext appContext, String memberGuid,
			String IMEI, String action, String query, String queryResult)
			throws AppException {

		// Reports one wake-up action. The reply is discarded, so the caller only learns of
		// failures, as an AppException.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberGuid", memberGuid);
		params.put("IMEI", IMEI);
		params.put("action", action);
		params.put("query", query);
		params.put("queryResult", queryResult);

		try {
			ApiClientO.http(appContext, true, "post",
					"http://api.vehicle-service.example:9999/chebaoInterface/sonic/sonicWakeUpActionReport",
					params, null);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}
}
