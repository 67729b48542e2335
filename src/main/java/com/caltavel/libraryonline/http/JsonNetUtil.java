package com.caltavel.libraryonline.http;

import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.XmlUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonNetUtil {
    /**
     * @param personInfo 参数 HashMap<String, String>，包含：
     * uid 用户ID
     * tradeid，String 行业
     * totalid，String 总职能
     * sex，String 性别
     * uname，String 用户名
     * pic，String 用户头像地址
     * gznum，String 工作年限
     * cname，String 所属公司名称
     * regionid,String 所在地代码
     * job_child,String
     * job,String
     * jtzw,String 所属职位名称
     * dasd,String
     * @return JsonObject {"uid":..,"arr":{}}
     */

    //组装个人信息保存json
    public static final JSONObject savePersonInfo(HashMap<String, String> personInfo) {
        // A key missing from the map yields null, and org.json's put treats a null value as
        // removal, so absent entries are left out of "arr". A null map throws inside the try, and
        // the method returns an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", personInfo.get("uid"));
            JSONObject json = new JSONObject();
            json.put("tradeid", personInfo.get("tradeid"));
            json.put("totalid", personInfo.get("totalid"));
            json.put("sex", personInfo.get("sex"));
            json.put("uname", personInfo.get("uname"));
            json.put("pic", personInfo.get("pic"));
            json.put("gznum", personInfo.get("gznum"));
            json.put("cname", personInfo.get("cname"));
            json.put("regionid", personInfo.get("regionid"));
            json.put("job_child", personInfo.get("job_child"));
            json.put("job", personInfo.get("job"));
            json.put("jtzw", personInfo.get("jtzw"));
            json.put("dasd", personInfo.get("dasd"));
            jsonObject.put("arr", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @param pid 用户ID
     * @param fid 资料数据ID
     * @return JsonObject
     */
    //资料收藏json
    public static final JSONObject uploadCollection(String pid, String fid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
            // role and collect_type are fixed values sent as JSON numbers, while pid and fid are
            // sent as the strings given.
            jsonObject.put("role", 2);
            jsonObject.put("fid", fid);
            jsonObject.put("collect_type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @param insertMap hashMap参数key-value形式
     * @return jsonObject {"param":{}}
     */
    //组装Json,{"param":{}}
    public static JSONObject insertJSON(HashMap<String, String> insertMap) {
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonOb = new JSONObject();
        try {
            // Copies every entry unchanged. A null map makes entrySet throw a
            // NullPointerException, which the JSONException handler does not catch, so it reaches
            // the caller.
            Set<Map.Entry<String, String>> set = insertMap.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> me = it.next();
                jsonOb.put(me.getKey(), me.getValue());
            }
            jsonObj.put("param", jsonOb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * @param phoneNums 手机号码
     * @param pwd       密码
     * @return json
     */
    //快速注册json
    public static JSONObject quickRegistJson(String phoneNums, String pwd) {
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            // Nesting is {"param":{"regtype","userInfo","conditionArr"}}. The same phone number
            // fills both uname and mobile, iname is blank, and person_status is always "1".
            json.put("regtype", "mobile");
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("uname", phoneNums);
            jsonInfo.put("password", pwd);
            jsonInfo.put("mobile", phoneNums);
            jsonInfo.put("iname", "");
            jsonInfo.put("person_status", "1");
            json.put("userInfo", jsonInfo);

            JSONObject jsontype = new JSONObject();
            // RegSource is a fixed client name here, different from the one registJSON sends.
            jsontype.put("RegSource", "android_hr_library_client");
            json.put("conditionArr", jsontype);

            params.put("param", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    //添加点赞
    public static JSONObject addAgree(String bbs_id, String project_flag) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("bbs_id", bbs_id);
            jsonObj.put("project_flag", project_flag);
            // whatStr is fixed, so this builder only ever produces that one action kind. The two
            // ids pass through as given.
            jsonObj.put("whatStr", "zan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    //添加评论定义方法
    public static JSONObject addComm(String project_flag, String bbs_object_id, String bbs_object_name, String bbs_hf_id, String content, String ownId, String ownName) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("project_flag", project_flag);
            params.put("bbs_object_id", bbs_object_id);
            params.put("bbs_object_name", bbs_object_name);
            params.put("own_id", ownId);
            params.put("own_name", ownName);
            // The reply target arrives as bbs_hf_id but is sent under hf_id. source is a fixed
            // label.
            params.put("hf_id", bbs_hf_id);
            params.put("content", content);
            params.put("source", "Android一览英才");
            jsonObj.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    //注册json，type为1时按手机注册，否则按邮箱注册
    public static JSONObject registJSON(String uname, String pwd, int type, String personstatus) {
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonInfo = new JSONObject();
            // Only type 1 selects mobile registration. Any other value, such as 0 or 2, sends
            // uname as the email and leaves mobile empty. Both branches blank uname and iname.
            if (type == 1) {
                json.put("regtype", "mobile");
                jsonInfo.put("uname", "");
                jsonInfo.put("password", pwd);
                jsonInfo.put("email", "");
                jsonInfo.put("mobile", uname);
                jsonInfo.put("iname", "");
            } else {
                json.put("regtype", "email");
                jsonInfo.put("uname", "");
                jsonInfo.put("password", pwd);
                jsonInfo.put("email", uname);
                jsonInfo.put("mobile", "");
                jsonInfo.put("iname", "");
            }
            // person_status comes from the caller here, whereas quickRegistJson fixes it to "1".
            jsonInfo.put("person_status", personstatus);
            json.put("userInfo", jsonInfo);

            JSONObject jsontype = new JSONObject();
            jsontype.put("RegSource", "android_yjs");
            json.put("conditionArr", jsontype);

            params.put("param", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    //修改密码json
    public static JSONObject modifyMMJSON(String uId, String oldmm, String newmm) {
        JSONObject json = new JSONObject();
        try {
            json.put("person_id", uId);
            json.put("oldpassword", oldmm);
            json.put("newpassword", newmm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //组装头像上传
    public static JSONObject uploadImg(String img) {
        JSONObject jsonOb = new JSONObject();
        try {
            // Identity is read from the static UserBase values at call time, so the current user
            // must already be set. The format is always labelled jpg, whatever img holds.
            jsonOb.put("person_id", UserBase.getUid());
            jsonOb.put("person_uname", UserBase.getUname());
            jsonOb.put("imgcode", img);
            jsonOb.put("imgType", "jpg");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonOb;
    }

    //删除个人头像
    public static JSONObject delUserPic() {
        JSONObject jsonOb = new JSONObject();
        try {
            // Sends the same identity fields as uploadImg, but without image data.
            jsonOb.put("person_id", UserBase.getUid());
            jsonOb.put("person_uname", UserBase.getUname());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonOb;
    }

    //检查新版本
    public static JSONObject checkNewVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientName", "android_hr_library_client");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //修改密码获取密码
    public static JSONObject checkMMBack(String emailName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", emailName);
            // person_user_type is a fixed string code sent with every request.
            jsonObject.put("person_user_type", "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Holds the 62 ASCII letters and digits that toUnicode passes through unescaped.
     */
    private static final String pcs = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    //字符串转换为Unicode表示，字母和数字保持不变
    public static String toUnicode(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (pcs.indexOf(ch) == -1) {
                String unicodeStr = "0000" + Integer.toHexString(ch);
                sb.append("\\u").append(unicodeStr, unicodeStr.length()-4,unicodeStr.length());
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    //字符串反转为汉字
    public static String unicodeDecode(String strText) {
        StringBuilder sb =  new StringBuilder();
        for (int i=0;i < strText.length();) {
            char c = strText.charAt(i);
            if (c=='\\' && i+1 != strText.length() && strText.charAt(i+1)=='u') {
                sb.append((char)(Integer.parseInt(strText.substring(i+2,i+6),16)));
                i+=6;
            } else {
                sb.append(c);
                ++i;
            }
        }
        return sb.toString();
    }

    //登录json，密码经MD5处理
    public static JSONObject newLogin(String username, String pwd) {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("uname", username);
            jsonOb.put("password", "");
            // Only the MD5 digest is sent, under pwd, while password stays empty; doLogin in
            // JsonParams sends the raw password instead. conditionArr is an empty string, not an
            // object.
            jsonOb.put("pwd", XmlUtil.MD5(pwd));
            jsonOb.put("loginflag", "person_self");
            jsonOb.put("conditionArr", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonOb;
    }

    //JSON转为UNICODE字串
    public static String Json2UnicodeStr(JSONObject jsonObj) {
        StringBuffer sb = new StringBuffer();
        try {
            // Each pair becomes "key":value, with the key escaped by toUnicode. Scalar values are
            // always quoted, so 5 becomes "5" and true becomes "true".
            Iterator<?> it = jsonObj.keys();
            while (it.hasNext()) {
                StringBuffer temp = new StringBuffer();
                String key = (String) it.next();
                temp.append("\"").append(toUnicode(key)).append("\":");
                Object obj = jsonObj.get(key);
                if (isUnJsonType(obj)) {
                    temp.append("\"").append(toUnicode(obj.toString())).append("\"");
                } else if (obj.getClass().equals(JSONOBJ_CLASS)) {
                    temp.append(Json2UnicodeStr((JSONObject) obj));
                } else if (obj.getClass().equals(JSONARR_CLASS)) {
                    temp.append(JsonArr2UnicodeStr((JSONArray) obj));
                }
                sb.append(temp).append(",");
            }
            // Drops the comma after the last pair. An empty object gives {}.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.insert(0, "{");
            sb.append("}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    //push json 表示
    public static JSONObject registPush(String version, String deviceId, String bOn, int startHour, int endHour, int betweenHour, String deviceToken, String uId) {
        JSONObject pushObj = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("clientName", "android_hr_library_client");
            jsonObj.put("clientVersion", version);
            jsonObj.put("deviceId", deviceId);
            jsonObj.put("bOn", bOn);
            // The three hour values are sent as JSON numbers. userIdType and processType are the
            // fixed ints 10 and 20, and everything sits under "param".
            jsonObj.put("startHour", startHour);
            jsonObj.put("endHour", endHour);
            jsonObj.put("betweenHour", betweenHour);
            jsonObj.put("deviceToken", deviceToken);
            jsonObj.put("userId", uId);
            jsonObj.put("userIdType", 10);
            jsonObj.put("processType", 20);
            pushObj.put("param", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushObj;
    }

    public static String JsonArr2UnicodeStr(JSONArray jsonArr) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        int size = jsonArr.length();
        // Each element must be a JSONObject. getJSONObject throws for anything else; the exception
        // is printed and that element is skipped. An empty array gives [].
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonOb = jsonArr.getJSONObject(i);
                sb.append(Json2UnicodeStr(jsonOb));
                if (i != size - 1) {
                    sb.append(",");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * 判断对象是否为非JSON对象/数组的基本类型
     */
    public static boolean isUnJsonType(Object obj) {
        // Character, JSONObject.NULL and collections are not in this list.
        return obj instanceof String || obj instanceof Integer || obj instanceof Float || obj instanceof Boolean || obj instanceof Short || obj instanceof Double || obj instanceof Long || obj instanceof BigDecimal || obj instanceof BigInteger || obj instanceof Byte;
    }

    /**
     * Cached runtime classes that Json2UnicodeStr compares against with equals. They are set
     * during class initialization, before any method can use them.
     */
    private static final Class<?> JSONOBJ_CLASS = new JSONObject().getClass();
    private static final Class<?> JSONARR_CLASS = new JSONArray().getClass();
}
