/*
 * Adds and removes favorites on the server via GET requests and, on a successful add, plays a
 * short pop animation on the supplied icon. Both request methods follow the same sequence. First,
 * onBefore triggers the caller's onStart. Then the response is parsed, and the callback gets one
 * of three results. It receives onSuccess("0") when ret is "0" and onSuccess with the server's msg
 * for other codes. It receives onFail(null) when parsing throws, returns null, or the request
 * errors. Callers must therefore inspect the string given to onSuccess to tell a success from a
 * server-side rejection.
 */
package com.prirerix.home.main.preg.mediamodule;

import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.AnimatorSet;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.base.PregDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FavoriteController {

    /**
     * Result contract shared by add and remove. The shown methods always bind T to String and
     * always pass null to onFail.
     */
    public interface FavoriteControllerCallBack<T> {

        void onStart();
        void onFail(String msg);
        void onSuccess(T object);
    }

    /**
     * 收藏
     * @param collectId
     * @param title
     * @param image
     * @param favoriteType
     * @param callBack
     */
    public void favoriteAddNew(String collectId,
            String title,String image,String favoriteType,String subject_id,
                               final FavoriteControllerCallBack<String> callBack){
        // Delegates with no view, so a successful add from this overload runs no animation.
        favoriteAddNew(null, collectId, title, image, favoriteType, subject_id, callBack);
    }


    public void favoriteAddNew(final ImageView favoriteView,
                               String collectId,
            String title,
            String image,
            String favoriteType,
            String subject_id,
            final FavoriteControllerCallBack<String> dataCallBack){
        String url = PregDefine.host + "/preg/favorite/addnew";
        GetRequest getRequest = OkGo.get(url);
        getRequest.params("id", collectId, new boolean[0]);
        getRequest.params("title", title, new boolean[0]);
        getRequest.params("pic", image, new boolean[0]);
        getRequest.params("type", favoriteType, new boolean[0]);
        // subject_id is sent only for types "20" and "21". For any other type the argument is
        // ignored and not added to the query.
        if("20".equals(favoriteType) || "21".equals(favoriteType)) {
            getRequest.params("subject_id", subject_id, new boolean[0]);
        }

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if(dataCallBack != null){
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String respones, Call call, Response response) {
                LmbRequestResult result;
                try {
                    // Parsing sits in its own try block, so only a parse failure is converted to
                    // onFail(null), and the method returns right after it.
                    result = BaseTools.getJsonResult(respones, JSONObject.class);
                }catch (Exception e){
                    if(dataCallBack != null){
                        dataCallBack.onFail(null);
                    }
                    return;
                }
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        // The animation runs before the callback, and only when a view was given
                        // and the server answered ret "0".
                        if(favoriteView != null) {
                            runAnimi(favoriteView);
                        }
                        if(dataCallBack != null){
                            dataCallBack.onSuccess("0" );
                        }

                    } else {
                        if(dataCallBack != null){
                            // A non-zero ret still goes through onSuccess. For example, ret "1"
                            // with msg "exists" reaches the caller as onSuccess("exists"), while a
                            // real success arrives as onSuccess("0").
                            dataCallBack.onSuccess(result.msg);
                        }
                    }
                } else {
                    if(dataCallBack != null){
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if(dataCallBack != null){
                    dataCallBack.onFail(null);
                }
            }
        });
    }


    /**
     * Scales the view up and back on both axes at once. A null view is ignored. The nine keyframe
     * values are spread evenly over 500 ms, giving eight steps of 62.5 ms each. The result rises
     * to 1.3, returns to 1, then pulses once more to 1.2 before settling at 1.
     */
    public static void runAnimi(View view){
    	if(view == null){
    		return;
    	}
        ObjectAnimator animatorX =   ObjectAnimator.ofFloat(view, "scaleX",  1f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f, 1.2f,1f);
        ObjectAnimator animatorY =   ObjectAnimator.ofFloat( view, "scaleY",  1f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f, 1.2f,1f);
        AnimatorSet   animatorSet = new AnimatorSet();
        // playTogether keeps X and Y in step so the icon scales uniformly. Calling setDuration on
        // the set applies the 500 ms to both child animators.
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }


    /**
     * 删除某个收藏
     * @param collectId
     * @param favoriteType
     * @param dataCallBack
     */
    public void removeFavorite(String collectId, String favoriteType,
                               final FavoriteControllerCallBack<String> dataCallBack){
        // Removal sends only id and type, with no subject_id for any type.
        String url = PregDefine.host + "/preg/favorite/remove";
        GetRequest getRequest = OkGo.get(url);
        getRequest.params("id", collectId, new boolean[0]);
        getRequest.params("type", favoriteType, new boolean[0]);

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if(dataCallBack != null){
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String respones, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = BaseTools.getJsonResult(respones, JSONObject.class);
                }catch (Exception e){
                    if(dataCallBack != null){
                        dataCallBack.onFail(null);
                    }
                    return;
                }
                if (result != null) {
                    // Uses the same outcome mapping as the add request, but no animation is
                    // played.
                    if ("0".equals(result.ret)) {
                        if(dataCallBack != null){
                            dataCallBack.onSuccess("0");
                        }
                    } else {
                        if(dataCallBack != null){
                            dataCallBack.onSuccess(result.msg);
                        }
                    }
                } else {
                    if(dataCallBack != null){
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if(dataCallBack != null){
                    dataCallBack.onFail(null);
                }
            }
        });
    }
}
