/*
 * Sends multipart HTTP POST uploads (images read from file paths or a Bitmap, plus text fields) to
 * the server and reduces each outcome to a status string. Every public method first calls
 * addCookie to copy the session cookie held by VolleyRequestController into a Cookie header. It
 * then builds a MultipartEntity and executes it with a new DefaultHttpClient. On HTTP 200 it
 * parses the body as JSON into a BaseBean. The result is SUCCESS, NEED_LOGIN or FAILURE; caught
 * I/O, encoding and JSON exceptions are printed and mapped to FAILURE. Calls are synchronous and
 * return only after the response has been read.
 */
package com.ralvelix.volunteercenter.utils;

import android.graphics.Bitmap;

import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.model.BaseBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {


    /**
     * Callers compare these status strings as text; uploadHeadImg appends a suffix to SUCCESS, so
     * for that method only a prefix check holds.
     */
    public static final String SUCCESS = "1";//上传成功

    public static final String FAILURE = "0";//上传失败

    public static final String NEED_LOGIN = "2";//需要登录

    /**
     * Charset used for every text part, so non-ASCII titles and remarks are sent as UTF-8 bytes.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * Posts one "imgs" part per comma-separated path in picPaths, plus seven text parts, to
     * RequestURL. picPaths must be non-null: split on null throws NullPointerException, and no
     * catch here handles it. An empty picPaths splits into one empty path, and FileInputStream
     * then throws FileNotFoundException, which gives FAILURE, so at least one readable image is
     * required.
     */
    public static String uploadFile(String picPaths, String RequestURL, String title,
                                    String remark, String categoryId, String categoryName, String userNickName, String address,String isToPub) {
        try {
            HttpPost httpPost = new HttpPost(RequestURL);
            // There are two NEED_LOGIN exits: no usable cookie, which falls through to the return
            // after this block, or a null userNickName, which would otherwise be sent as the
            // userNo field.
            if (addCookie(httpPost)) {
                if(userNickName!=null){
                    MultipartEntity entity = new MultipartEntity();
                    String[] picPathArray = picPaths.split(",");
                    for (int i = 0; i < picPathArray.length; i++) {
                        // Each stream is handed to the entity and only read when the request is
                        // written; the empty string is passed as the part's file name.
                        entity.addPart(new FormBodyPart("imgs", new InputStreamBody(new FileInputStream(picPathArray[i]), "")));
                    }

                    FormBodyPart param1 = new FormBodyPart("title", new StringBody(title, Charset.forName(CHARSET)));
                    FormBodyPart param2 = new FormBodyPart("remark", new StringBody(remark, Charset.forName(CHARSET)));
                    FormBodyPart param3 = new FormBodyPart("categoryId", new StringBody(categoryId, Charset.forName(CHARSET)));
                    FormBodyPart param4 = new FormBodyPart("categoryName", new StringBody(categoryName, Charset.forName(CHARSET)));
                    FormBodyPart param5 = new FormBodyPart("userNo", new StringBody(userNickName, Charset.forName(CHARSET)));
                    FormBodyPart param6 = new FormBodyPart("address", new StringBody(address, Charset.forName(CHARSET)));
                    FormBodyPart param7 = new FormBodyPart("isToPub", new StringBody(isToPub, Charset.forName(CHARSET)));

                    entity.addPart(param1);
                    entity.addPart(param2);
                    entity.addPart(param3);
                    entity.addPart(param4);
                    entity.addPart(param5);
                    entity.addPart(param6);
                    entity.addPart(param7);

                    httpPost.setEntity(entity);

                    //发送请求
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // execute blocks until the server responds; a connection failure surfaces as
                    // IOException and ends in FAILURE.
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                int res = httpResponse.getStatusLine().getStatusCode();

                // Any status other than 200, including redirects, counts as FAILURE without
                // reading the body.
                if (res == 200) {
                    String response = EntityUtils.toString(httpResponse.getEntity());
                    BaseBean baseBean=new BaseBean(new JSONObject(response));
                    // The body must be a JSON object, or JSONException leads to FAILURE. For
                    // example, isSuccess false with error code "0014" returns NEED_LOGIN, and any
                    // other code returns FAILURE. getErrorCode must be non-null here, or equals
                    // throws an unchecked exception.
                    return baseBean.isSuccess() ? SUCCESS : baseBean.getErrorCode().equals("0014")?NEED_LOGIN:FAILURE;
                } else {
                    return FAILURE;
                }}else{
                    return NEED_LOGIN;
                }
            }
            // Reached only when addCookie returned false.
            return NEED_LOGIN;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Common exit for every caught checked exception; the printed stack trace is the only
        // record of the cause.
        return FAILURE;
    }
    /**
     * Posts feedback to nbBaseUrl + "feedback/save.do" with images under the part name "file".
     * Unlike uploadFile, images are optional: when StringUtil.isEmpty reports picPaths empty, only
     * the content and email parts are sent.
     */
    public static String userFeedbackUploadFile(String picPaths, String content, String email) {


        try {
            HttpPost httpPost = new HttpPost(ConfigNetwork.getConfigNetwork().nbBaseUrl + "feedback/save.do");
            MultipartEntity entity = new MultipartEntity();
            // Nothing is added to the entity until the session check passes, so a missing cookie
            // returns NEED_LOGIN without opening any file.
            if (!addCookie(httpPost)){
                return NEED_LOGIN;
            }
            if (!StringUtil.isEmpty(picPaths)) {
                String[] picPathArray = picPaths.split(",");
                for (int i = 0; i < picPathArray.length; i++) {
                    entity.addPart(new FormBodyPart("file", new InputStreamBody(new FileInputStream(picPathArray[i]), "")));
                }
            }
            FormBodyPart param1 = new FormBodyPart("content", new StringBody(content, Charset.forName(CHARSET)));
            FormBodyPart param2 = new FormBodyPart("email", new StringBody(email, Charset.forName(CHARSET)));
            entity.addPart(param1);
            entity.addPart(param2);
            httpPost.setEntity(entity);

            //发送请求
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int res = httpResponse.getStatusLine().getStatusCode();

            if (res == 200) {
                String response = EntityUtils.toString(httpResponse.getEntity());
                BaseBean baseBean = new BaseBean(new JSONObject(response));
                // Same mapping as uploadFile: success gives SUCCESS, error code "0014" gives
                // NEED_LOGIN, anything else gives FAILURE.
                return baseBean.isSuccess() ? SUCCESS : baseBean.getErrorCode().equals("0014") ? NEED_LOGIN : FAILURE;
            } else {
                return FAILURE;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FAILURE;
    }

    /**
     * 上传志愿去向图片
     * @param picPaths
     * @param RequestURL
     * @param title
     * @param remark
     * @param open
     * @param participateId
     * @return
     */
    public static String uploadPraticipateFile(String picPaths, String RequestURL, String title,
                                              String remark,String open,String participateId) {
        try {
            HttpPost httpPost = new HttpPost(RequestURL);
            if (!addCookie(httpPost)) {
                return NEED_LOGIN;
            }
                    MultipartEntity entity = new MultipartEntity();
                    // picPaths is required here as well: an empty string yields one empty path and
                    // ends in FAILURE through FileNotFoundException.
                    String[] picPathArray = picPaths.split(",");
                    for (int i = 0; i < picPathArray.length; i++) {
                        // Image parts here are named "file", not "imgs" as in uploadFile.
                        entity.addPart(new FormBodyPart("file", new InputStreamBody(new FileInputStream(picPathArray[i]), "")));
                    }

                    FormBodyPart param1 = new FormBodyPart("title", new StringBody(title, Charset.forName(CHARSET)));
                    FormBodyPart param2 = new FormBodyPart("remark", new StringBody(remark, Charset.forName(CHARSET)));
                    FormBodyPart param3 = new FormBodyPart("open", new StringBody(open, Charset.forName(CHARSET)));
                    FormBodyPart param4 = new FormBodyPart("participateId", new StringBody(participateId, Charset.forName(CHARSET)));
                    entity.addPart(param1);
                    entity.addPart(param2);
                    entity.addPart(param3);
                    entity.addPart(param4);
                    httpPost.setEntity(entity);
                    //发送请求
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    int res = httpResponse.getStatusLine().getStatusCode();

                    if (res == 200) {
                        String response = EntityUtils.toString(httpResponse.getEntity());
                        BaseBean baseBean=new BaseBean(new JSONObject(response));
                        // Same result mapping as the other uploads; no field of the response body
                        // beyond the success flag and error code is used.
                        return baseBean.isSuccess() ? SUCCESS : baseBean.getErrorCode().equals("0014")?NEED_LOGIN:FAILURE;
                    } else {
                        return FAILURE;
                    }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FAILURE;
    }

    /**
     * 上传头像
     * @param headImgBitmap
     * @return
     */
    public static String uploadHeadImg(Bitmap headImgBitmap) {
        try {
            // Target URL is userUrl + "uploadHeadImg.do".
            HttpPost httpPost = new HttpPost(ConfigNetwork.getConfigNetwork().userUrl + "uploadHeadImg.do");
            MultipartEntity entity = new MultipartEntity();
            if (!addCookie(httpPost)){
                return NEED_LOGIN;
            }
            // A null Bitmap still sends a request with an empty multipart body; the server's
            // answer decides the result.
            if (headImgBitmap != null) {
                // FileUtil.Bitmap2InputStream supplies the stream uploaded as the single "file"
                // part.
                entity.addPart(new FormBodyPart("file", new InputStreamBody(FileUtil.Bitmap2InputStream(headImgBitmap), "")));
            }
            httpPost.setEntity(entity);
            //发送请求
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int res = httpResponse.getStatusLine().getStatusCode();

            if (res == 200) {
                String response = EntityUtils.toString(httpResponse.getEntity());
                BaseBean baseBean = new BaseBean(new JSONObject(response));
                // On success the result is SUCCESS, an underscore and the server's "headImgPath"
                // value, so a path "p.jpg" yields "1_p.jpg". Callers must strip the two-character
                // "1_" prefix to recover the path and cannot test for SUCCESS by equality.
                return baseBean.isSuccess() ? SUCCESS+"_"+JsonUtils.getString(baseBean.getJsonObject(),"headImgPath") : baseBean.getErrorCode().equals("0014") ? NEED_LOGIN : FAILURE;
            } else {
                return FAILURE;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FAILURE;
    }
    /**
     * Takes the first cookie from VolleyRequestController's cookie holder and sends its value as
     * JSESSIONID, whatever that cookie's own name is; only one cookie is ever sent. Any exception,
     * such as IndexOutOfBoundsException on an empty list or a null holder, shows a toast and
     * returns false, which every caller turns into NEED_LOGIN.
     */
    private static boolean addCookie(HttpPost httpPost){
        try {
            Cookie cookie= VolleyRequestController.getInstance().getCookie().getCookies().get(0);
            String JSESSIONID=cookie.getValue();
            // setHeader replaces any Cookie header already on this request.
            httpPost.setHeader("Cookie", "JSESSIONID="+JSESSIONID);
            return true;
        }catch (Exception e){
            ToastUtil.showMessage("未登录");
            return false;
        }
    }

}
