/*
 * Invisible relay screen that opens the gallery picker or the camera and passes the chosen media
 * to the result callback held by the PhotoSelectorManager singleton. onCreate picks one of two
 * flows from the static PhotoSelectorManager.isNewMode flag. newMode copies the manager's settings
 * into PictureConfig, shows a one-time permission explanation, requests runtime permissions and
 * then opens the picker or the camera. oldMode hands the work to SelectPhotoManager, which reports
 * a photo path back through onPhotoReady; there the size is checked and the list is compressed
 * before delivery. Which source opens depends on the boolean extra set by selectPhoto or
 * openCamera, and onDestroy calls recycle on the shared manager, so results must reach the
 * callback before the screen is destroyed.
 */
package com.luck.picture.lib.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.luck.picture.lib.R;
import com.luck.picture.lib.compress.CompressConfig;
import com.luck.picture.lib.compress.CompressImageOptions;
import com.luck.picture.lib.compress.CompressInterface;
import com.luck.picture.lib.utlis.FileSizeUtli;
import com.lanravo.base.PublicData;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolPermissionDialog;
import com.lanravo.utils.ToolPermissionManager;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.PermissionNotifyDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 无界面的中转页，用于打开相册或相机
 */
public class PhotoSelectorEmptyActivity extends FragmentActivity implements PhotoReadyHandler {

    /**
     * Keys of the boolean extras that choose gallery or camera; newMode tests KEY_SELECT_PHOTO
     * first, so if both are true the gallery wins, while oldMode treats either one the same way.
     */
    public static final String KEY_SELECT_PHOTO = "SELECT_PHOTO";
    public static final String KEY_OPEN_CAMERA = "OPEN_CAMERA";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older devices skip it and keep an
        // ordinary status bar behind this empty screen.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The static flag is read once per launch; changing it while this screen is open has no
        // effect until the next onCreate.
        if(PhotoSelectorManager.isNewMode){
            newMode();
        }else{
            oldMode();
        }
    }


    /**
     * Runs the picker flow driven by PictureConfig: options first, then for the chosen source an
     * optional explanation dialog, a permission request and finally the picker or camera.
     */
    private void newMode(){
        // Every option is copied from the PhotoSelectorManager singleton at launch, so callers
        // must configure the manager before calling selectPhoto or openCamera; setType(1) is
        // passed through unchanged.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(1)
                .setCompress(PhotoSelectorManager.getInstance().isCompress())//是否压缩
                .setEnableCrop(PhotoSelectorManager.getInstance().isEnableCrop())//是否裁剪
                .setMaxSelectNum(PhotoSelectorManager.getInstance().getNum())   //最大选择数
                .setGif(PhotoSelectorManager.getInstance().isGif())//是否支持gif图片显示
                .setSelectMedia(PhotoSelectorManager.getInstance().getSelectMedia()) //已经选择的数据列表
                .setCropMode(PhotoSelectorManager.getInstance().getCropMode())   //裁剪模式
                .setCircularCut(PhotoSelectorManager.getInstance().isCircularCut())//圆形裁剪
                .setEnableCrop(PhotoSelectorManager.getInstance().isEnableCrop())   //是否裁剪
                .setCropH(PhotoSelectorManager.getInstance().getCropH()) //裁剪高度
                .setCropW(PhotoSelectorManager.getInstance().getCropW())//裁剪宽度
                .create();

        // PictureConfig is initialized before any permission work, and the same singleton later
        // opens the picker or camera once permissions are granted.
        PictureConfig.getInstance().init(options);


        // With neither extra set, neither branch below runs and nothing in newMode finishes the
        // screen.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra(KEY_SELECT_PHOTO, false)) {
                // The preference defaults to true, so the explanation dialog appears only until it
                // has been shown once; the gallery and camera branches share this key, so showing
                // either one suppresses it for both.
                if(PreferenceUtil.getInstance(this).getBoolean("SHOW_PERMISSION_PHOTO_DIALOG",true)) {
                    PermissionNotifyDialog permissionNotifyDialog = new PermissionNotifyDialog(this);
                    // The permission request is started from the dismiss listener, so the user
                    // reads the explanation before the system prompt appears.
                    permissionNotifyDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Storage read and write are requested together; allGranted fires only
                            // when both are granted, and otherwise onDenied reports one denied
                            // permission.
                            ToolPermissionManager.permissionRequest2(PhotoSelectorEmptyActivity.this, new ToolPermissionManager.PermissionRequestCall2() {
                                @Override
                                public void allGranted() {
                                    // Each of the three picker outcomes finishes the screen and
                                    // then replaces the manager's selected list with a new empty
                                    // one, so the next launch does not start with old selections.
                                    PictureConfig.getInstance().openPhoto(PhotoSelectorEmptyActivity.this, new PictureConfig.OnSelectResultCallback() {
                                        @Override
                                        public void onSelectSuccess(List<LocalMedia> resultList) {
                                            // The result reaches the callback before finish, so it
                                            // is delivered while the manager has not yet been
                                            // recycled in onDestroy.
                                            if(PhotoSelectorManager.getInstance().getOnResultCallback() != null){
                                                PhotoSelectorManager.getInstance().getOnResultCallback().onResult(resultList);
                                            }

                                            PhotoSelectorEmptyActivity.this.finish();
                                            PhotoSelectorManager.getInstance().setSelectMedia(new ArrayList<LocalMedia>());
                                        }

                                        // The single-item overload wraps the media in a
                                        // one-element list, so the callback always receives a List
                                        // whichever overload the picker uses.
                                        @Override
                                        public void onSelectSuccess(LocalMedia localMedia) {
                                            if(PhotoSelectorManager.getInstance().getOnResultCallback() != null){
                                                List<LocalMedia> resultList = new ArrayList<>();
                                                resultList.add(localMedia);
                                                PhotoSelectorManager.getInstance().getOnResultCallback().onResult(resultList);
                                            }

                                            PhotoSelectorEmptyActivity.this.finish();

                                            PhotoSelectorManager.getInstance().setSelectMedia(new ArrayList<LocalMedia>());
                                        }

                                        @Override
                                        public void onSelectCancel() {
                                            PhotoSelectorEmptyActivity.this.finish();
                                            PhotoSelectorManager.getInstance().setSelectMedia(new ArrayList<LocalMedia>());

                                        }
                                    });
                                }

                                // A storage denial always shows a toast; if the system will no
                                // longer prompt, a settings guide dialog opens and each of its
                                // three actions finishes the screen, otherwise the screen finishes
                                // at once.
                                @Override
                                public void onDenied(String permission, boolean isNeverAskAgain) {
                                    Toast.makeText(PhotoSelectorEmptyActivity.this, R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                                    if (isNeverAskAgain) {
                                        ToolPermissionDialog.showSettingsGuideDialog(PhotoSelectorEmptyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new ToolPermissionDialog.ActionCallback() {
                                            @Override
                                            public void gotoSettings() {
                                                PhotoSelectorEmptyActivity.this.finish();
                                            }

                                            @Override
                                            public void cancel() {
                                                PhotoSelectorEmptyActivity.this.finish();
                                            }

                                            @Override
                                            public void dismiss() {
                                                PhotoSelectorEmptyActivity.this.finish();
                                            }
                                        });

                                    } else {
                                        PhotoSelectorEmptyActivity.this.finish();
                                    }
                                }

                            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    // The dialog gets a list holding one map with "title" and "subTitle" keys
                    // describing the storage request.
                    List<HashMap<String, String>> permissionList = new ArrayList<>();
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("title", "辣妈帮申请照片和存储权限");
                    maps.put("subTitle", "当你在使用app时，会在注册、发布、内容保存、消息、分享、资料编辑、意见反馈等情况下访问权限，不授权上述权限不影响app其他功能使用");
                    permissionList.add(maps);
                    permissionNotifyDialog.showListData(permissionList);
                    // The flag is cleared right after the dialog is shown, not after a grant, so
                    // the explanation is not shown again even if the user goes on to deny.
                    PreferenceUtil.getInstance(PhotoSelectorEmptyActivity.this).saveBoolean("SHOW_PERMISSION_PHOTO_DIALOG", false);
                }else{
                    // Same request and picker handling as above, used once the explanation has
                    // already been shown.
                    ToolPermissionManager.permissionRequest2(PhotoSelectorEmptyActivity.this, new ToolPermissionManager.PermissionRequestCall2() {
                        @Override
                        public void allGranted() {
                            PictureConfig.getInstance().openPhoto(PhotoSelectorEmptyActivity.this, new PictureConfig.OnSelectResultCallback() {
                                @Override
                                public void onSelectSuccess(List<LocalMedia> resultList) {
                                    if(PhotoSelectorManager.getInstance().getOnResultCallback() != null){
                                        PhotoSelectorManager.getInstance().getOnResultCallback().onResult(resultList);
                                    }

                                    PhotoSelectorEmptyActivity.this.finish();
                                    PhotoSelectorManager.getInstance().setSelectMedia(new ArrayList<LocalMedia>());
                                }

                                @Override
                                public void onSelectSuccess(LocalMedia localMedia) {
                                    if(PhotoSelectorManager.getInstance().getOnResultCallback() != null){
                                        List<LocalMedia> resultList = new ArrayList<>();
                                        resultList.add(localMedia);
                                        PhotoSelectorManager.getInstance().getOnResultCallback().onResult(resultList);
                                    }

                                    PhotoSelectorEmptyActivity.this.finish();

                                    PhotoSelectorManager.getInstance().setSelectMedia(new ArrayList<LocalMedia>());
                                }

                                @Override
                                public void onSelectCancel() {
                                    PhotoSelectorEmptyActivity.this.finish();
                                    PhotoSelectorManager.getInstance().setSelectMedia(new ArrayList<LocalMedia>());

                                }
                            });
                        }

                        @Override
                        public void onDenied(String permission, boolean isNeverAskAgain) {
                            Toast.makeText(PhotoSelectorEmptyActivity.this, R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                            if (isNeverAskAgain) {
                                ToolPermissionDialog.showSettingsGuideDialog(PhotoSelectorEmptyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new ToolPermissionDialog.ActionCallback() {
                                    @Override
                                    public void gotoSettings() {
                                        PhotoSelectorEmptyActivity.this.finish();
                                    }

                                    @Override
                                    public void cancel() {
                                        PhotoSelectorEmptyActivity.this.finish();
                                    }

                                    @Override
                                    public void dismiss() {
                                        PhotoSelectorEmptyActivity.this.finish();
                                    }
                                });

                            } else {
                                PhotoSelectorEmptyActivity.this.finish();
                            }
                        }

                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (intent.getBooleanExtra(KEY_OPEN_CAMERA, false)) {
                // The camera branch reads the same preference key as the gallery branch, so it
                // skips the dialog if the gallery explanation was already shown.
                if(PreferenceUtil.getInstance(this).getBoolean("SHOW_PERMISSION_PHOTO_DIALOG",true)) {
                    PermissionNotifyDialog permissionNotifyDialog = new PermissionNotifyDialog(this);
                    permissionNotifyDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The camera is requested together with storage read and write, and
                            // allGranted needs all three.
                            ToolPermissionManager.permissionRequest2(PhotoSelectorEmptyActivity.this, new ToolPermissionManager.PermissionRequestCall2() {
                                @Override
                                public void allGranted() {
                                    // The screen is not finished here, unlike the denial paths, so
                                    // it stays open while the camera runs.
                                    PictureConfig.getInstance().startOpenCamera(PhotoSelectorEmptyActivity.this);
                                }

                                @Override
                                public void onDenied(String permission, boolean isNeverAskAgain) {
                                    // The toast text depends on which permission was reported:
                                    // either storage permission gives the storage message,
                                    // anything else gives the camera message.
                                    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        Toast.makeText(PhotoSelectorEmptyActivity.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(PhotoSelectorEmptyActivity.this, com.ralbero.activity.R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
                                    }

                                    // When the system will no longer prompt, the settings guide
                                    // targets the reported permission; a write denial is still
                                    // shown under READ_EXTERNAL_STORAGE. Each action in the guide
                                    // dialog finishes the screen.
                                    if (isNeverAskAgain) {
                                        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            ToolPermissionDialog.showSettingsGuideDialog(PhotoSelectorEmptyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new ToolPermissionDialog.ActionCallback() {
                                                @Override
                                                public void gotoSettings() {
                                                    PhotoSelectorEmptyActivity.this.finish();
                                                }

                                                @Override
                                                public void cancel() {
                                                    PhotoSelectorEmptyActivity.this.finish();
                                                }

                                                @Override
                                                public void dismiss() {
                                                    PhotoSelectorEmptyActivity.this.finish();
                                                }
                                            });

                                        } else if (permission.equals(Manifest.permission.CAMERA)) {
                                            ToolPermissionDialog.showSettingsGuideDialog(PhotoSelectorEmptyActivity.this, Manifest.permission.CAMERA, new ToolPermissionDialog.ActionCallback() {
                                                @Override
                                                public void gotoSettings() {
                                                    PhotoSelectorEmptyActivity.this.finish();
                                                }

                                                @Override
                                                public void cancel() {
                                                    PhotoSelectorEmptyActivity.this.finish();
                                                }

                                                @Override
                                                public void dismiss() {
                                                    PhotoSelectorEmptyActivity.this.finish();
                                                }
                                            });
                                        }

                                    } else {
                                        PhotoSelectorEmptyActivity.this.finish();
                                    }
                                }

                            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    // Camera explanation content: one map with "title" and "subTitle" keys, shown
                    // through showListData.
                    List<HashMap<String, String>> permissionList = new ArrayList<>();
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("title", "辣妈帮申请摄像头和存储权限");
                    maps.put("subTitle", "当你在使用app时，会在注册、发布、资料编辑、聊天等情况下访问权限，不授权上述权限不影响app其他功能使用");
                    permissionList.add(maps);
                    permissionNotifyDialog.showListData(permissionList);

                    // Cleared as soon as the dialog is shown, which also turns off the gallery
                    // explanation.
                    PreferenceUtil.getInstance(PhotoSelectorEmptyActivity.this).saveBoolean("SHOW_PERMISSION_PHOTO_DIALOG", false);
                }else{
                    // Same camera request and denial handling as above, without the explanation
                    // dialog.
                    ToolPermissionManager.permissionRequest2(PhotoSelectorEmptyActivity.this, new ToolPermissionManager.PermissionRequestCall2() {
                        @Override
                        public void allGranted() {
                            PictureConfig.getInstance().startOpenCamera(PhotoSelectorEmptyActivity.this);
                        }

                        @Override
                        public void onDenied(String permission, boolean isNeverAskAgain) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(PhotoSelectorEmptyActivity.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(PhotoSelectorEmptyActivity.this, com.ralbero.activity.R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
                            }

                            if (isNeverAskAgain) {
                                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ToolPermissionDialog.showSettingsGuideDialog(PhotoSelectorEmptyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new ToolPermissionDialog.ActionCallback() {
                                        @Override
                                        public void gotoSettings() {
                                            PhotoSelectorEmptyActivity.this.finish();
                                        }

                                        @Override
                                        public void cancel() {
                                            PhotoSelectorEmptyActivity.this.finish();
                                        }

                                        @Override
                                        public void dismiss() {
                                            PhotoSelectorEmptyActivity.this.finish();
                                        }
                                    });

                                } else if (permission.equals(Manifest.permission.CAMERA)) {
                                    ToolPermissionDialog.showSettingsGuideDialog(PhotoSelectorEmptyActivity.this, Manifest.permission.CAMERA, new ToolPermissionDialog.ActionCallback() {
                                        @Override
                                        public void gotoSettings() {
                                            PhotoSelectorEmptyActivity.this.finish();
                                        }

                                        @Override
                                        public void cancel() {
                                            PhotoSelectorEmptyActivity.this.finish();
                                        }

                                        @Override
                                        public void dismiss() {
                                            PhotoSelectorEmptyActivity.this.finish();
                                        }
                                    });
                                }

                            } else {
                                PhotoSelectorEmptyActivity.this.finish();
                            }
                        }

                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * Older flow: gallery and camera extras both start SelectPhotoManager with the same arguments
     * (0, 1, passed as is), and this screen registers as its PhotoReadyHandler so that
     * onPhotoReady receives the chosen path.
     */
    private void oldMode(){
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra(KEY_SELECT_PHOTO, false) || intent.getBooleanExtra(KEY_OPEN_CAMERA, false)) {
                // The click handler finishes the screen only when from is 3; other values leave it
                // open for the selection result.
                SelectPhotoManager.getInstance().start(this, new SelectPhotoManager.SelectClickHandler() {
                    @Override
                    public void onClick(int from) {
                        // 3: cancel
                        if (from == 3) {
                            finish();
                        }
                    }
                }, 0, 1);
                SelectPhotoManager.getInstance().setPhotoReadyHandler(this);
            }
        }
    }

    /**
     * Starts this screen in gallery mode; it is protected static, so only code in this package or
     * subclasses can call it.
     */
    protected static void selectPhoto(Context context) {
        Intent intent = new Intent(context, PhotoSelectorEmptyActivity.class);
        intent.putExtra(KEY_SELECT_PHOTO, true);
        context.startActivity(intent);
    }


    /**
     * Starts this screen in camera mode from an Activity.
     */
    protected static void openCamera(Activity activity) {
        Intent intent = new Intent(activity, PhotoSelectorEmptyActivity.class);
        intent.putExtra(KEY_OPEN_CAMERA, true);
        activity.startActivity(intent);
    }

    /**
     * The manager's shared state is recycled when this screen is destroyed, so every callback
     * invocation above happens before finish takes effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoSelectorManager.getInstance().recycle();
    }

    /**
     * Only RESULT_OK results are handled, but the screen finishes for every result code. For
     * example, a cancel skips everything and finishes; requestCode 242 with RESULT_OK and no data
     * skips the extra lookup, forwards to SelectPhotoManager and then finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("select_result")) {
                    // Unchecked cast: the "select_result" extra must hold a serializable List of
                    // LocalMedia, or a ClassCastException is thrown later when its elements are
                    // read as LocalMedia.
                    List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("select_result");
                    if (PhotoSelectorManager.getInstance().getOnResultCallback() != null) {
                        PhotoSelectorManager.getInstance().getOnResultCallback().onResult(selectList);
                    }
                }
            }
            // Codes 241 to 243 are forwarded to SelectPhotoManager, which was given this screen as
            // its PhotoReadyHandler in oldMode; any other code is not forwarded.
            switch (requestCode) {
                // 图片选择
                case 241:
                case 242:
                case 243:
                    SelectPhotoManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
                    break;
            }
        }
        // finish runs after the callback and the forwarding, so results are delivered before
        // onDestroy recycles the manager.
        finish();
    }

    /**
     * Builds a one-element list when the file is within its size limit. GIFs are checked against
     * gif_max_size and other images against pic_max_size, both taken from PublicData.add_topic.
     */
    @Override
    public void onPhotoReady(int requestCode, String photoPath) {
        List<LocalMedia> listMedia = new ArrayList<LocalMedia>();
        LocalMedia media = new LocalMedia();
        media.setPath(photoPath);
        // 判断GIF格式图片大小
        if (ToolString.isGif(photoPath)) {
            // Over the limit, a toast appears and the media is left out, so compressImage receives
            // an empty list; within the limit the single media is added and compressed.
            if (FileSizeUtli.getFileOrFilesSize(photoPath, 1) > PublicData.add_topic.gif_max_size) {
                // The megabyte figure in the message comes from the manager's limit using integer
                // division, so 5242880 bytes gives 5 and 3000000 gives 2.
                ToolWidget.showShortToast(this,
                        "GIF图最大不能超过" + PhotoSelectorManager.getInstance().getGifMaxSize() / 1024 / 1024 + "M");
                compressImage(listMedia);
            } else {
                listMedia.add(media);
                compressImage(listMedia);
            }
        } else {
            if (FileSizeUtli.getFileOrFilesSize(photoPath, 1) > PublicData.add_topic.pic_max_size) {
                ToolWidget.showShortToast(this,
                        "图片最大不能超过" + PhotoSelectorManager.getInstance().getPicMaxSize() / 1024 / 1024 + "M");
                compressImage(listMedia);
            } else {
                listMedia.add(media);
                compressImage(listMedia);
            }
        }

    }

    /**
     * Compresses the list and delivers the result: onCompressSuccess forwards the compressed
     * images, while onCompressError forwards the original uncompressed list, so the callback gets
     * media in both cases.
     */
    private void compressImage(final List<LocalMedia> result) {
        // Starts from the default config with pixel and quality compression both turned on;
        // setMaxSize is given the config's own current value, so the default size limit stays
        // unchanged.
        CompressConfig config = CompressConfig.ofDefaultConfig();
        config.enablePixelCompress(true);
        config.enableQualityCompress(true);
        config.setMaxSize(config.getMaxSize());

        // Both listener methods check that the callback is non-null before calling it, and the
        // returned compressor runs only when compress() is called on it.
        CompressImageOptions.compress(this, config, result, new CompressInterface.CompressListener() {
            @Override
            public void onCompressSuccess(List<LocalMedia> images) {
                if (PhotoSelectorManager.getInstance().getOnResultCallback() != null) {
                    PhotoSelectorManager.getInstance().getOnResultCallback().onResult(images);
                }
            }

            @Override
            public void onCompressError(List<LocalMedia> images, String msg) {
                if (PhotoSelectorManager.getInstance().getOnResultCallback() != null) {
                    PhotoSelectorManager.getInstance().getOnResultCallback().onResult(result);
                }
            }
        }).compress();

    }
}
