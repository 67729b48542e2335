/*
 * Builds further request bodies as fresh JSONObjects: profile updates, personal info lookup,
 * document, special-topic and collection lists with paging, document search, a plain login and an
 * access check. Each builder catches any exception, prints it and returns what it built so far.
 * Paging values sit in a nested object whose name and key spelling differ from builder to builder:
 * conditionArr or params, and page, pageindex, pageIndex or page_index. The private encode helper
 * is shared by the profile-update and search builders.
 */
package com.caltavel.libraryonline.http;

import android.text.TextUtils;
import android.util.Log;

import com.caltavel.libraryonline.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    public static final JSONObject uploadPersonMsg(String id, String zw, String gznum, String job_now, String company) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("person_id", id);
            JSONObject param = new JSONObject();
            // Each field passes through encode. A null field becomes null, and org.json drops that
            // key from updateArr instead of failing.
            param.put("person_zw", encode(zw));
            param.put("person_gznum", encode(gznum));
            param.put("person_job_now", encode(job_now));
            param.put("person_company", encode(company));
            jsonObject.put("updateArr", param);
            Log.i("info", "updatemsg:" + id + zw + gznum + job_now + company);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //UTF-8转换
    private static String encode(String str) {
        // Rebuilds the string from its own UTF-8 bytes. For a null str, the NullPointerException
        // is caught and null is returned.
        String result = null;
        try {
            byte[] b = str.getBytes("utf-8");
            result = new String(b, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final JSONObject getHrList() {
        JSONObject json = new JSONObject();
        try {
            // The body carries only the constant flag 1.
            json.put("flag", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static final JSONObject getGradeLevel() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cpc_code", "job1001_myNew");
            // Holds eleven entries keyed "0" to "10". Each names an item code whose numeric suffix
            // is ten times its key; for example, key 3 maps to the code ending _30.
            JSONObject param = new JSONObject();
            param.put("0", "p_jifen_min_0");
            param.put("1", "p_jifen_min_10");
            param.put("2", "p_jifen_min_20");
            param.put("3", "p_jifen_min_30");
            param.put("4", "p_jifen_min_40");
            param.put("5", "p_jifen_min_50");
            param.put("6", "p_jifen_min_60");
            param.put("7", "p_jifen_min_70");
            param.put("8", "p_jifen_min_80");
            param.put("9", "p_jifen_min_90");
            param.put("10", "p_jifen_min_100");
            jsonObject.put("cpc_item_codeArr", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @param file_class_id 文档类型ID
     * @param page          页数
     * @param page_size     每页条数
     * @return json
     */
    //获取文档详情列表
    public static final JSONObject getClassicItemDetail(String file_class_id, int page, int page_size) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("page", page);
            params.put("page_size", page_size);
            // mobile is a fixed marker, and type is sent as the string "0", not as a number.
            params.put("mobile", "mobile");
            jsonObject.put("conditionArr", params);
            jsonObject.put("file_class_id", file_class_id);
            jsonObject.put("type", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @param content    用户输入内容
     * @param exe        文档格式
     * @param page_size  每页条数
     * @param page_index 页数
     * @return json {"conditionArr":{},"searchArr":{}}
     */
    //获取搜索文档列表
    public static final JSONObject getSearchDocumnetList(String content, String exe, int page_size, int page_index) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject params1 = new JSONObject();
            params1.put("page_size", page_size);
            params1.put("page", page_index);
            jsonObject.put("conditionArr", params1);
            JSONObject params2 = new JSONObject();
            // Keywords go through encode, so null content drops the key. exe is added only when it
            // is non-null. The paging key here is page, not pageindex.
            params2.put("keywords", encode(content));
            if (exe != null) {
                params2.put("exe", exe);
            }
            jsonObject.put("searchArr", params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //我的资料页面列表
    public static final JSONObject getMydocumentList(String id, int page_size, int page_index) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("page_size", page_size);
            // Uses pageindex and mobile "true" here, where getClassicItemDetail sends page and
            // mobile "mobile".
            params.put("pageindex", page_index);
            params.put("mobile", "true");
            jsonObject.put("conditionArr", params);
            jsonObject.put("pid", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static final JSONObject getPersonMsg(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("person_id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static final JSONObject getSpecilItemDetailList(int page_size, int page_index, String ordco_pa_hfp_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This builder and getSpecialList wrap paging under params instead of conditionArr.
            JSONObject params = new JSONObject();
            params.put("page_size", page_size);
            params.put("pageindex", page_index);
            params.put("ordco_pa_hfp_id", ordco_pa_hfp_id);
            jsonObject.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static final JSONObject getSpecialList(int page_size, int page_index) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("page_size", page_size);
            params.put("pageindex", page_index);
            jsonObject.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static final JSONObject getSpecialClassicList(int page_size, int page_index, String ordco_pa_hfp_classid) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("page_size", page_size);
            // The key here is camel-case pageIndex.
            params.put("pageIndex", page_index);
            jsonObject.put("conditionArr", params);
            jsonObject.put("ordco_pa_hfp_classid", ordco_pa_hfp_classid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static final JSONObject getCollectDocumentList(int page_size, int page_index, String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("page_size", page_size);
            // Uses page_index with an underscore. role is the fixed int 2, as in
            // JsonNetUtil.uploadCollection.
            params.put("page_index", page_index);
            jsonObject.put("conditionArr", params);
            jsonObject.put("role", 2);
            jsonObject.put("id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //收藏列表接口
    public static final JSONObject getCollectionList(int page_size, int page_index, int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // id is an int here, so pid is sent as a JSON number, while getMydocumentList sends
            // its pid as a string.
            jsonObject.put("pid", id);
            JSONObject conditionArr = new JSONObject();
            conditionArr.put("page_size", page_size);
            conditionArr.put("pageindex", page_index);
            conditionArr.put("mobile", "mobile");
            jsonObject.put("conditionArr", conditionArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //登陆接口
    public static final JSONObject doLogin(String userName, String pwd) {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("uname", userName);
            // The password is sent as given, unlike JsonNetUtil.newLogin, which hashes it.
            jsonOb.put("password", pwd);
            jsonOb.put("conditionArr", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonOb;
    }

    //解密访问密码后组装访问验证json
    public static final JSONObject accessJson(String keystr, String encodestr) {
        JSONObject jsonOb = new JSONObject();
        try {
            // getBytes uses the platform default charset. encodestr is hex text, converted to
            // bytes before both are passed to DesUtils.decrypt.
            byte[] keys = keystr.getBytes();
            byte[] encode = DesUtils.hexStr2ByteArr(encodestr);
            String pwd = DesUtils.decrypt(keys, encode);
            // Only a non-empty decrypted result fills the body. Its pwd is the MD5 of the
            // decrypted text, and time is the current epoch milliseconds as a string. Otherwise,
            // or on any exception, the returned object is empty or partial.
            if (!TextUtils.isEmpty(pwd)) {
                long currentTime = System.currentTimeMillis();
                jsonOb.put("user", "wenku");
                jsonOb.put("pwd", StringUtil.MD5(pwd));
                jsonOb.put("time", String.valueOf(currentTime));
                jsonOb.put("vflag", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonOb;
    }
}
