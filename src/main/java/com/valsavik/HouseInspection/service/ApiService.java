/*
 * Turns server answers into entities through per-call Answer objects. Each Answer reads the "data"
 * part with the news, describe and image helpers, then hands the result on in one of three
 * callback shapes: code only, object and code, or object, code and a tag naming the call. Login,
 * avatar upload and the question list also write the shared Entity state, so screens that read
 * Entity.user or Entity.listQuestionOfPart depend on those calls having finished.
 */
package com.valsavik.HouseInspection.service;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valsavik.HouseInspection.entity.EntityImage;
import com.valsavik.HouseInspection.entity.EntityNews;
import com.valsavik.HouseInspection.entity.EntityNotify;
import com.valsavik.HouseInspection.entity.EntityPart;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.entity.EntityQuestionDescribe;
import com.valsavik.HouseInspection.entity.EntityQuestionListView;
import com.valsavik.HouseInspection.entity.EntityUser;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.interfaces.InterfaceObjectFlag;
import com.valsavik.HouseInspection.util.ApiUrl;
import com.valsavik.HouseInspection.util.Entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户、新闻、问题和任务详情的接口。每个方法把参数签名后POST到 ServiceApi.url + ApiUrl 的接口名，
 * 答复 {"code": N, "data": ...} 在主线程回调；code 0 为成功，网络或格式错误回调 -1。
 */
public class ApiService {

	// 登录：成功时设置 Entity.user，回调 (user, code)；0 成功，1 账户不存在，2 密码错误
	public static void serviceLogin(String companyNum, String account, String pwd, String isMobile, final InterfaceObject callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("company_num", companyNum);
		map.put("account", account);
		map.put("pwd", pwd);
		map.put("is_mobile", isMobile);
		post(ApiUrl.Login, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				EntityUser user = null;
				// Only code 0 carries a "data" object. Any other code, -1 included, leaves user
				// null and Entity.user as it was, so the callback gets (null, code).
				if (code == 0) {
					JSONObject data = json.getJSONObject("data");
					user = new EntityUser();
					user.setId(data.getString("id"));
					user.setName(data.getString("name"));
					user.setPhone(data.getString("phone"));
					user.setAccount(data.getString("account"));
					user.setCompanyNum(data.getString("company_num"));
					user.setImageScale(data.getString("image"));
					// Set only after every key has been read, so a missing key throws before the
					// shared user changes, and post reports -1 instead.
					Entity.user = user;
				}
				callback.callback(user, code);
			}
		});
	}

	// 获取短信验证码
	public static void serviceGetCode(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		// The answer is read and discarded, since this method takes no callback.
		post(ApiUrl.GetCode, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) {
			}
		});
	}

	// 绑定手机：0 成功，1 账户不存在，2 失败，3 验证码错误
	public static void serviceBindPhone(String phone, String account, String code, InterfaceCode callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("account", account);
		map.put("code", code);
		// codeOnly drops the JSON body; the caller sees only the number, including -1 when the
		// request or parsing fails.
		post(ApiUrl.BindPhone, map, codeOnly(callback));
	}

	// 修改姓名：0 成功，1 失败，2 账户不存在
	public static void serviceChangeUserName(String name, String id, InterfaceCode callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("id", id);
		post(ApiUrl.ChangeUserName, map, codeOnly(callback));
	}

	// 修改密码：0 成功，1 账户不存在，2 失败，3 验证码错误
	public static void serviceChangePwd(String phone, String code, String pwd, InterfaceCode callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("code", code);
		map.put("pwd", pwd);
		post(ApiUrl.ChangePwd, map, codeOnly(callback));
	}

	// 忘记密码：0 成功，1 账户不存在，2 失败，3 验证码错误
	public static void serviceForgetPwd(String phone, String code, String pwd, InterfaceCode callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("code", code);
		map.put("pwd", pwd);
		post(ApiUrl.ForgetPwd, map, codeOnly(callback));
	}

	// 意见反馈
	public static void serviceFeedBack(String phone, String content, InterfaceCode callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("content", content);
		post(ApiUrl.FeedBack, map, codeOnly(callback));
	}

	// 上传头像（Base64 JPEG）：成功后 Entity.user 的头像地址换成新图片的地址
	public static void serviceChangeUserImage(String image, String id, final InterfaceCode callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("image", image);
		map.put("id", id);
		post(ApiUrl.ChangeUserImage, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				// The new avatar path comes from data.image in the answer, not from the uploaded
				// string. Entity.user must already be set by a login, since it is updated in place
				// here.
				if (code == 0) {
					Entity.user.setImageScale(json.getJSONObject("data").getString("image"));
				}
				callback.callback(code);
			}
		});
	}

	// 新闻第 page 页，加到 list 后回调 (list, code, "news")；1 为没有更多
	public static void serviceGetNews(String page, final List<EntityNews> list, final InterfaceObjectFlag callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		post(ApiUrl.GetNews, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				if (code == 0) {
					JSONArray data = json.getJSONArray("data");
					// Entries go into a separate list and are appended only after all of them
					// parse. For example, if the second of three entries lacks "title", none of
					// them is added and the callback gets -1.
					List<EntityNews> listPage = new ArrayList<EntityNews>();
					for (int i = 0; i < data.length(); i++) {
						listPage.add(news(data.getJSONObject(i)));
					}
					// The caller's list grows across pages: after two pages of 10 it holds 20 in
					// server order. On a non-zero code it comes back unchanged.
					list.addAll(listPage);
				}
				// The "news" tag lets one InterfaceObjectFlag listener tell this answer apart from
				// the "notify", "part" and "describe" ones.
				callback.callback(list, code, "news");
			}
		});
	}

	// 通知第 page 页，加到 list 后回调 (list, code, "notify")；1 为没有更多
	public static void serviceGetNotify(String page, final List<EntityNotify> list, final InterfaceObjectFlag callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		post(ApiUrl.GetNotify, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				if (code == 0) {
					JSONArray data = json.getJSONArray("data");
					// The same all-or-nothing append as the news pages, into the caller's list.
					List<EntityNotify> listPage = new ArrayList<EntityNotify>();
					for (int i = 0; i < data.length(); i++) {
						EntityNotify notify = new EntityNotify();
						notify.setTime(data.getJSONObject(i).getString("time"));
						notify.setContent(data.getJSONObject(i).getString("content"));
						listPage.add(notify);
					}
					list.addAll(listPage);
				}
				callback.callback(list, code, "notify");
			}
		});
	}

	// 新闻详情
	public static void serviceGetNewsDestail(String id, final InterfaceObject callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		post(ApiUrl.GetNewsDetail, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				EntityNews news = null;
				if (code == 0) {
					// Uses the same helper as the list, so the detail answer must carry every list
					// key, view_count included, or it ends as -1.
					news = news(json.getJSONObject("data"));
				}
				callback.callback(news, code);
			}
		});
	}

	private static EntityNews news(JSONObject o) throws JSONException {
		EntityNews news = new EntityNews();
		news.setId(o.getString("id"));
		news.setTitle(o.getString("title"));
		news.setDate(o.getString("date"));
		news.setContent(o.getString("content"));
		news.setImagePath(o.getString("image"));
		news.setViewCount(o.getString("view_count"));
		return news;
	}

	// 任务（房间）户型的部位，回调 (list, code, "part")
	public static void serviceGetPart(String taskId, final InterfaceObjectFlag callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("task_id", taskId);
		post(ApiUrl.GetPart, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				// The list is new on each call, so on failure the callback still gets an empty
				// list, not null.
				List<EntityPart> list = new ArrayList<EntityPart>();
				if (code == 0) {
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						EntityPart part = new EntityPart();
						part.setId(o.getInt("id"));
						part.setContext(o.getString("context"));
						part.setKeyword(o.getString("keyword"));
						list.add(part);
					}
				}
				callback.callback(list, code, "part");
			}
		});
	}

	// 部位类型 keyword、标准 type（精装/毛坯）的问题描述，回调 (list, code, "describe")
	public static void serviceGetQuestionDescribe(String keyword, String type, final InterfaceObjectFlag callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		map.put("type", type);
		post(ApiUrl.GetQuestion, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				List<EntityQuestionDescribe> list = new ArrayList<EntityQuestionDescribe>();
				if (code == 0) {
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						list.add(describe(data.getJSONObject(i)));
					}
				}
				callback.callback(list, code, "describe");
			}
		});
	}

	/**
	 * Shared by the describe list and every stored question, so each question entry must carry
	 * info, position, area, type and an integer coefficient. flag is 1 on every entry built here.
	 */
	private static EntityQuestionDescribe describe(JSONObject o) throws JSONException {
		EntityQuestionDescribe describe = new EntityQuestionDescribe();
		describe.setInfo(o.getString("info"));
		describe.setPosition(o.getString("position"));
		describe.setArea(o.getString("area"));
		describe.setType(o.getString("type"));
		describe.setCoefficient(o.getInt("coefficient"));
		describe.setFlag(1);
		return describe;
	}

	// 任务的问题按部位分组，加到 Entity.listQuestionOfPart 后回调
	public static void serviceGetQuestionList(String taskId, final InterfaceObject callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("task_id", taskId);
		post(ApiUrl.QuestionList, map, new Answer() {
			@Override
			public void answer(int code, JSONObject json) throws JSONException {
				// Each group is an object with "part", "keyword" and a "questions" array. A
				// question takes its part name and keyword from its group, and only part_id from
				// itself.
				if (code == 0) {
					JSONArray data = json.getJSONArray("data");
					List<EntityQuestionListView> list = new ArrayList<EntityQuestionListView>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject group = data.getJSONObject(i);
						EntityQuestionListView view = new EntityQuestionListView();
						view.setPart(group.getString("part"));
						view.setKeyword(group.getString("keyword"));
						JSONArray questions = group.getJSONArray("questions");
						for (int j = 0; j < questions.length(); j++) {
							JSONObject o = questions.getJSONObject(j);
							EntityQuestion question = new EntityQuestion();
							question.setId(o.getString("id"));
							question.setTaskId(o.getString("task_id"));
							question.getPart().setId(o.getInt("part_id"));
							question.getPart().setContext(view.getPart());
							question.getPart().setKeyword(view.getKeyword());
							question.setDescribe(describe(o));
							// An empty image string gives an empty EntityImage. A non-empty one
							// uses the URL as the original, the thumbnail and the server path
							// alike, with type "url".
							question.setImage1(image(o.getString("image1")));
							question.setImage2(image(o.getString("image2")));
							question.setImage3(image(o.getString("image3")));
							question.setxScale(o.getDouble("x_scale"));
							question.setyScale(o.getDouble("y_scale"));
							view.getListQuestion().add(question);
						}
						list.add(view);
					}
					// Groups are appended, not replaced, so calling twice without clearing
					// Entity.listQuestionOfPart shows each group twice. If the list is null, the
					// parsed groups are dropped.
					if (Entity.listQuestionOfPart != null) {
						Entity.listQuestionOfPart.addAll(list);
					}
				}
				// The callback always gets the shared list, even on failure, so -1 arrives with
				// whatever the list already held, or with null.
				callback.callback(Entity.listQuestionOfPart, code);
			}
		});
	}

	private static EntityImage image(String url) {
		EntityImage image = new EntityImage();
		// Only a non-empty string counts as an image; "" keeps the default empty fields and type
		// "".
		if (!"".equals(url)) {
			image.pathOriginalImage = url;
			image.pathThumbnail = url;
			image.type = "url";
			image.setImageurl(url);
		}
		return image;
	}

	// 修改任务（客户）信息：空串的项不变
	public static void serviceChangeTaskInfo(String taskId, String nicename2, String buildArea, String setArea,
			String useArea, String hetongArea, String storey, String image, InterfaceCode callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("task_id", taskId);
		map.put("nicename2", nicename2);
		map.put("buildarea", buildArea);
		map.put("setarea", setArea);
		map.put("usearea", useArea);
		map.put("hetongarea", hetongArea);
		map.put("storey", storey);
		map.put("image", image);
		post(ApiUrl.ChangeTaskInfo, map, codeOnly(callback));
	}

	// ------------------------------------------------------------ 请求

	private interface Answer {
		// code -1 (json null) 为网络或格式错误
		void answer(int code, JSONObject json) throws JSONException;
	}

	/**
	 * Ignores json entirely, so it never throws, and the caller gets exactly one call with the
	 * code.
	 */
	private static Answer codeOnly(final InterfaceCode callback) {
		return new Answer() {
			@Override
			public void answer(int code, JSONObject json) {
				callback.callback(code);
			}
		};
	}

	private static void post(String action, Map<String, String> map, final Answer answer) {
		// The map is signed once before queuing, and getParams returns the same signed map each
		// time Volley asks for it.
		final Map<String, String> params = ServiceApi.getSigAndParam(map);
		StringRequest request = new StringRequest(Request.Method.POST, ServiceApi.url + action,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							// A body that is not JSON or lacks "code" throws here and is reported
							// as -1, the same as a network error.
							JSONObject json = new JSONObject(s);
							answer.answer(json.getInt("code"), json);
						} catch (JSONException e) {
							// This also catches a JSONException thrown by answer itself after code
							// 0, so answer runs a second time with -1. Each Answer here reaches
							// its callback only after parsing succeeds, so the caller still sees
							// one result.
							fail(answer);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts, failed connections and non-success HTTP statuses from Volley
						// all end here as -1.
						fail(answer);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// ServiceApi.queue must exist before any service method runs. Queued requests can finish
		// in any order, so two calls may answer in either order.
		ServiceApi.queue.add(request);
	}

	private static void fail(Answer answer) {
		try {
			// json is null on this path. Every Answer here checks for code 0 before reading it.
			answer.answer(-1, null);
		} catch (JSONException e) {
			// Reached only if an Answer reads json on -1, which none of the Answers here do.
			e.printStackTrace();
		}
	}
}
