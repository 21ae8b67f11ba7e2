/*
 * Sends content to social apps in two ways. Direct jumps open a profile, chat or group page, or
 * launch an app after copying an id; each returns false when no id is found or the target package
 * has no launch intent. In the share flow, showShareBoard asks for storage permission,
 * SharePermissionCallback builds a board from getShareMediaList, and ShareBoardClickListener calls
 * shareImagesTo or saveImages. Those two fetch images on the io scheduler, insert them into the
 * media store and finish on the main thread, while buildShareText and the QR helpers assemble text
 * and pictures.
 */
package com.dalviria.easyandroid.share;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.AppInfoUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.device.PackageUtils;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;
import com.dalviria.easyandroid.helper.image.BitmapUtils;
import com.dalviria.easyandroid.qrcode.QrCodeHelper;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.util.encryption.Md5Utils;
import com.dalviria.easyandroid.util.res.DimenUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 社会化分享工具
 */
public class SocialShare {

  /**
   * Request codes, one per jump or share target, passed with each launch so each target's result
   * comes back under its own code.
   */
  public static final int REQUEST_SHARE_CHOOSER = 10061;
  public static final int REQUEST_QQ_CHAT = 10062;
  public static final int REQUEST_QQ_CARD = 10063;
  public static final int REQUEST_QQ_GROUP = 10064;
  public static final int REQUEST_WEIXIN = 10065;
  public static final int REQUEST_WEIBO = 10066;

  /**
   * 跳转到qq，指定那个人的资料卡界面，如果qqId为空，从res资源文件获取
   * 需要手机qq支持才能跳转
   */
  public static boolean shareToQqCard(Activity activity, String qqId) {
    // An empty id falls back to the qq_number string resource; if that is also empty, nothing is
    // launched and false is returned.
    if (TextUtils.isEmpty(qqId)) {
      qqId = ResourceStrings.getString(activity, "qq_number");
    }
    // The jump is tried only when the QQ package has a launch intent, and the result is whatever
    // startAction reports.
    if (!TextUtils.isEmpty(qqId)
            && PackageUtils.hasLaunchIntent(activity, "com.tencent.mobileqq")) {
      return EasyTypeAction.startAction(activity, "", "action",
              "mqqapi://card/show_pslcard?src_type=internal&source=sharecard&version=1&uin="
                      + qqId,
              "pkgname=com.tencent.mobileqq", REQUEST_QQ_CARD);
    }
    return false;
  }

  /**
   * 跳转到qq，和指定那个人聊天，如果qqId为空，从res资源文件获取
   * 需要手机qq支持才能跳转
   */
  public static boolean shareToQqChat(Activity activity, String qqId) {
    if (TextUtils.isEmpty(qqId)) {
      qqId = ResourceStrings.getString(activity, "qq_number");
    }
    if (!TextUtils.isEmpty(qqId)
            && PackageUtils.hasLaunchIntent(activity, "com.tencent.mobileqq")) {
      return EasyTypeAction.startAction(activity, "", "action",
              "mqqwpa://im/chat?chat_type=wpa&version=1&uin=" + qqId,
              "pkgname=com.tencent.mobileqq", REQUEST_QQ_CHAT);
    }
    return false;
  }

  /**
   * 跳转到qq，指定群的界面，如果qqCode为空，从res资源文件获取
   * 需要手机qq支持才能跳转
   */
  public static boolean shareToQqGroup(Activity activity, String qqCode) {
    if (TextUtils.isEmpty(qqCode)) {
      qqCode = ResourceStrings.getString(activity, "qq_group_number");
    }
    // The group key resource is named after the group code; for example, code 123 reads
    // qq_group_key_123. A found key selects the key-based join link, otherwise the group card page
    // is opened by number.
    String groupKey = ResourceStrings.getString(activity, "qq_group_key_" + qqCode);
    if (!TextUtils.isEmpty(qqCode)
            && PackageUtils.hasLaunchIntent(activity, "com.tencent.mobileqq")) {
      if (!TextUtils.isEmpty(groupKey)) {
        return EasyTypeAction.startAction(activity, "", "action",
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey,
                "pkgname=com.tencent.mobileqq", REQUEST_QQ_GROUP);
      } else {
        return EasyTypeAction.startAction(activity, "", "action",
                "mqqapi://card/show_pslcard?src_type=internal&source=qrcode&version=1&card_type=group&uin=" + qqCode,
                "pkgname=com.tencent.mobileqq", REQUEST_QQ_GROUP);
      }
    }
    return false;
  }

  /**
   * 跳转微博对某个人的界面
   */
  public static boolean shareToWeibo(Activity activity, String weiboId) {
    // An empty id falls back to the weibo_id string resource.
    if (TextUtils.isEmpty(weiboId)) {
      weiboId = ResourceStrings.getString(activity, "weibo_id");
    }
    if (!TextUtils.isEmpty(weiboId)
            && PackageUtils.hasLaunchIntent(activity, "com.sina.weibo")) {
      // Unlike the QQ jumps, this starts a named activity class in the package, passing the
      // package name and uid in the parameter string.
      return EasyTypeAction.startAction(activity, "", "class",
              "com.sina.weibo.page.ProfileInfoActivity",
              "pkgname=com.sina.weibo&uid=" + weiboId, REQUEST_WEIBO);
    }
    return false;
  }

  /**
   * 复制微信号到剪切板，跳转到微信
   */
  public static boolean shareToWeixin(Activity activity, String weixin) {
    if (TextUtils.isEmpty(weixin)) {
      weixin = ResourceStrings.getString(activity, "weixin_name");
    }
    if (!TextUtils.isEmpty(weixin)
            && PackageUtils.hasLaunchIntent(activity, "com.tencent.mm")) {
      // The id is copied before the launch, so it is already on the clipboard when the app opens;
      // the launch itself carries no id.
      ClipboardUtils.copyText(activity, weixin);
      return EasyTypeAction.startAction(activity, "微信", "app",
              "com.tencent.mm", "", REQUEST_WEIXIN);
    }
    return false;
  }

  /**
   * Entry point of the share flow: the board appears only after WRITE_EXTERNAL_STORAGE is granted,
   * through SharePermissionCallback. The argument order differs, so link here becomes the
   * callback's url, placed after images.
   */
  public static void showShareBoard(EasyActivity activity, String text, String link,
                                    List<String> images) {
    EasyPermission.with(activity)
            .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
            .request(new SharePermissionCallback(activity, text, images, link));
  }

  /**
   * Saves each image to the media store without sharing, using the same collection steps as
   * shareImagesTo but only reporting the outcome by toast.
   */
  public static void saveImages(EasyActivity activity, List<String> images) {
    Observable.defer(new Supplier<ObservableSource<ArrayList<Uri>>>() {
      @Override
      public ObservableSource<ArrayList<Uri>> get() throws Throwable {
        ArrayList<Uri> imageUris = new ArrayList<>();
        File saveFile = null;
        if (images != null && images.size() > 0) {
          ArrayList<Uri> tempUris = new ArrayList<>();
          // The list is walked from the end, and the second loop reverses what was collected, so
          // the caller's order is kept. For example, [a, b, c] gives temp [c', b', a'] and then
          // [a', b', c'], with failed entries simply absent.
          for (int i = images.size() - 1; i >= 0; i--) {
            String image = images.get(i);
            if (!TextUtils.isEmpty(image)) {
              if (URLUtil.isNetworkUrl(image)) {
                // Network URLs are fetched synchronously here. A thrown download error ends the
                // stream in the error consumer, so the remaining images are not processed.
                Response response = EasyHttp.get(activity).url(image).execute();
                // The file name is the MD5 of the URL plus .png when the URL ends with png,
                // otherwise .jpg, so the same URL always maps to the same temp file name.
                String fileName = Md5Utils.md5(image) + (image.endsWith("png") ? ".png" : ".jpg");
                saveFile = FileDownloadUtils.saveFile(activity, response, FileCache.getTmpDir(activity), fileName);
                // A failed save or a null media store URI drops that image without any message.
                if (saveFile != null && saveFile.exists()) {
                  Uri shareUri = BitmapUtils.insertIntoMediaStore(activity, saveFile);
                  if (shareUri != null) {
                    tempUris.add(shareUri);
                  }
                }
              } else {
                // Any other non-empty string is treated as a local file path and inserted as is.
                saveFile = new File(image);
                Uri shareUri = BitmapUtils.insertIntoMediaStore(activity, saveFile);
                if (shareUri != null) {
                  tempUris.add(shareUri);
                }
              }
            }
          }
          //分享保留原顺序
          for (int i = tempUris.size() - 1; i >= 0; i--) {
            imageUris.add(tempUris.get(i));
          }
        }
        return Observable.just(imageUris);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ArrayList<Uri>>() {
              @Override
              public void accept(ArrayList<Uri> uris) throws Throwable {
                // Success is reported even when nothing was saved, for example with a null or
                // empty images list.
                LoadingDialogFragment.dismissIfShowing(activity);
                ToastUtils.showToast(activity, R.string.social_save_image_success);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(@NonNull Throwable throwable) throws Throwable {
                LoadingDialogFragment.dismissIfShowing(activity);
                // Any exception from the collection step ends here, and its message is shown as
                // the toast.
                ToastUtils.showToast(activity, throwable.getMessage());
              }
            });
  }

  public static void shareImagesTo(EasyActivity activity, String text, String link,
                                   List<String> images, SHARE_MEDIA shareMedia) {
    // The start toast appears on the calling thread before any download begins.
    ToastUtils.showToast(activity, R.string.social_share_start);
    Observable.defer(new Supplier<ObservableSource<ArrayList<Uri>>>() {
      @Override
      public ObservableSource<ArrayList<Uri>> get() throws Throwable {
        ArrayList<Uri> imageUris = new ArrayList<>();
        File saveFile = null;
        if (images != null && images.size() > 0) {
          ArrayList<Uri> tempUris = new ArrayList<>();
          // Same reverse walk as saveImages: images are downloaded or read, inserted into the
          // media store, then re-reversed into the caller's order.
          for (int i = images.size() - 1; i >= 0; i--) {
            String image = images.get(i);
            if (!TextUtils.isEmpty(image)) {
              if (URLUtil.isNetworkUrl(image)) {
                Response response = EasyHttp.get(activity).url(image).execute();
                String fileName = Md5Utils.md5(image) + (image.endsWith("png") ? ".png" : ".jpg");
                saveFile = FileDownloadUtils.saveFile(activity, response, FileCache.getTmpDir(activity), fileName);
                if (saveFile != null && saveFile.exists()) {
                  Uri shareUri = BitmapUtils.insertIntoMediaStore(activity, saveFile);
                  if (shareUri != null) {
                    tempUris.add(shareUri);
                  }
                }
              } else {
                saveFile = new File(image);
                Uri shareUri = BitmapUtils.insertIntoMediaStore(activity, saveFile);
                if (shareUri != null) {
                  tempUris.add(shareUri);
                }
              }
            }
          }
          //分享保留原顺序
          for (int i = tempUris.size() - 1; i >= 0; i--) {
            imageUris.add(tempUris.get(i));
          }
        }
        return Observable.just(imageUris);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ArrayList<Uri>>() {
              @Override
              public void accept(ArrayList<Uri> uris) throws Throwable {
                LoadingDialogFragment.dismissIfShowing(activity);
                Intent intentShare = new Intent();
                // Read and write grants let the receiving app open the media store URIs placed in
                // the intent.
                intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // With at least one image, the intent carries all URIs plus the share text in both
                // EXTRA_TEXT and a Kdescription extra. With none it falls back to plain text, so a
                // failed download of the only image still shares the text.
                if (uris.size() > 0) {
                  intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                  intentShare.setType("image/*");
                  intentShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                  intentShare.putExtra(Intent.EXTRA_TEXT, buildShareText(activity, text, link));
                  intentShare.putExtra("Kdescription", buildShareText(activity, text, link));
                } else {
                  intentShare.setAction(Intent.ACTION_SEND);
                  intentShare.setType("text/plain");
                  intentShare.putExtra(Intent.EXTRA_TEXT, buildShareText(activity, text, link));
                }
                // When no activity can handle the intent, nothing is launched and no message is
                // shown.
                if (ActivityUtils.isIntentAvailable(activity, intentShare)) {
                  if (shareMedia != null) {
                    // Each platform branch sets an explicit component, then returns with a
                    // not-installed toast when that package has no launch intent, so the intent is
                    // never started in that case.
                    if (shareMedia == SHARE_MEDIA.QQ) {
                      intentShare.setComponent(new ComponentName("com.tencent.mobileqq",
                              "com.tencent.mobileqq.activity.JumpActivity"));
                      if (!PackageUtils.hasLaunchIntent(activity,
                              "com.tencent.mobileqq")) {
                        ToastUtils.showToast(activity, R.string.social_qq_not_install);
                        return;
                      }
                    } else if (shareMedia == SHARE_MEDIA.QZONE) {
                      intentShare.setComponent(new ComponentName("com.qzone",
                              "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
                      if (!PackageUtils.hasLaunchIntent(activity,
                              "com.qzone")) {
                        ToastUtils.showToast(activity, R.string.social_qzone_not_install);
                        return;
                      }
                    } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                      if (uris != null && uris.size() > 0) {
                        // For WEIXIN_CIRCLE with images, an installed version code of at least
                        // 1380 switches to ACTION_SEND and replaces EXTRA_STREAM with only the
                        // first URI. Lower version codes keep the multiple send with every URI.
                        if (AppInfoUtils.getVersionCodeOf(activity, "com.tencent.mm", PackageManager.GET_CONFIGURATIONS) >= 1380) {
                          intentShare.setAction(Intent.ACTION_SEND);
                          intentShare.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        }
                        intentShare.setComponent(new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                      } else {
                        // Without images, the WEIXIN_CIRCLE case targets the same ShareImgUI
                        // component as WEIXIN.
                        intentShare
                                .setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                      }
                      if (!PackageUtils.hasLaunchIntent(activity,
                              "com.tencent.mm")) {
                        ToastUtils.showToast(activity, R.string.social_weixin_not_install);
                        return;
                      }
                    } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                      intentShare
                              .setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                      if (!PackageUtils.hasLaunchIntent(activity,
                              "com.tencent.mm")) {
                        ToastUtils.showToast(activity, R.string.social_weixin_not_install);
                        return;
                      }
                    } else if (shareMedia == SHARE_MEDIA.SINA) {
                      // SINA picks a different component depending on whether any image URI was
                      // collected.
                      if (uris == null || uris.size() <= 0) {
                        intentShare.setComponent(
                                new ComponentName("com.sina.weibo", "com.sina.weibo.weiyou.share.WeiyouShareDispatcher"));
                      } else {
                        intentShare.setComponent(new ComponentName("com.sina.weibo",
                                "com.sina.weibo.composerinde.ComposerDispatchActivity"));
                      }
                      if (!PackageUtils.hasLaunchIntent(activity,
                              "com.sina.weibo")) {
                        ToastUtils.showToast(activity, R.string.social_weibo_not_install);
                        return;
                      }
                    }
                  }
                  // Even with an explicit component the intent is wrapped in a chooser, and the
                  // result returns under REQUEST_SHARE_CHOOSER.
                  activity.startActivityForResult(Intent.createChooser(intentShare, activity.getString(R.string.social_title)),
                          SocialShare.REQUEST_SHARE_CHOOSER);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(@NonNull Throwable throwable) throws Throwable {
                LoadingDialogFragment.dismissIfShowing(activity);
                ToastUtils.showToast(activity, throwable.getMessage());
              }
            });
  }

  /**
   * 获取分享平台列表，level大于0时增加朋友圈和微博
   */
  public static SHARE_MEDIA[] getShareMediaList(Context context, int level) {
    // QQ, QZONE and WEIXIN are always listed; a level above zero adds WEIXIN_CIRCLE and SINA. For
    // example, level 0 gives three platforms and level 2 gives five.
    ArrayList<SHARE_MEDIA> shareMedias = new ArrayList<>();
    shareMedias.add(SHARE_MEDIA.QQ);
    shareMedias.add(SHARE_MEDIA.QZONE);
    shareMedias.add(SHARE_MEDIA.WEIXIN);
    if (level > 0) {
      shareMedias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
      shareMedias.add(SHARE_MEDIA.SINA);
    }
    return shareMedias.toArray(new SHARE_MEDIA[shareMedias.size()]);
  }

  /**
   * 构建分享文本，拼接app话题、文本和链接
   */
  public static String buildShareText(Context context, String text, String link) {
    ShareTextBuilder textBuilder = new ShareTextBuilder();
    // The topic comes from the share_topic preference; an empty or missing value adds no topic.
    String topic = SharedPrefs.getString(context, "share_topic", "");
    if (!TextUtils.isEmpty(topic)) {
      textBuilder.append("#" + topic + "# ");
    }
    if (!TextUtils.isEmpty(text)) {
      // Pieces are appended in order: topic wrapped as #topic# with a trailing space, then text
      // followed by a space and newline, then the link. Empty pieces are left out.
      textBuilder.append(text + " \n");
    }
    if (!TextUtils.isEmpty(link)) {
      // The link is included unless the share_with_link preference holds something other than 1; a
      // missing preference counts as 1.
      boolean shareWithLink = TextUtils.equals(
              SharedPrefs.getString(context, "share_with_link", "1"),
              "1");
      if (shareWithLink) {
        textBuilder.append(link);
      }
    }
    return textBuilder.toString();
  }

  /**
   * 分享图片，自动在最下面附加qrcode
   */
  public static Bitmap appendQrCode(Context context, String text, String link,
                                    Bitmap bitmap) {
    // -2 falls into the last case of composeQrImage, so the QR strip is added below the image on
    // white with a 20 dp margin.
    return SocialShare.composeQrImage(context, text, link, bitmap,
            -2, DimenUtils.dpToPx(context, 20f), Color.WHITE);
  }

  /**
   * 包装图片，为图片增加二维码
   * gravity：2 二维码放在图片上方，1 覆盖在图片顶部，-1 覆盖在图片底部，其他值 附加在图片下方
   */
  public static Bitmap composeQrImage(Context context, String text, String link,
                                      Bitmap bitmap, int gravity, int margin, int bg) {
    // The QR bitmap is sized to the source width, so both are drawn at x 0 and the result keeps
    // the source width.
    Bitmap qrBitmap = QrCodeHelper.createQrBitmapSized(context, text, link,
            bitmap.getWidth(), margin, bg);
    int resultHeight = 0;
    // Gravity 1 and -1 overlay the QR code and keep the source height; any other value stacks the
    // two, adding the QR height.
    if (Math.abs(gravity) == 1) {
      resultHeight = bitmap.getHeight();
    } else {
      resultHeight = bitmap.getHeight() + qrBitmap.getHeight();
    }
    int topOffset = 0;
    int qrTopOffset = 0;
    // Example with a 400x600 image and a 400x200 QR: gravity 2 gives 800 high, with the image at
    // 200 and QR at 0. Gravity 1 gives 600 with QR at 0, and -1 gives 600 with QR at 400. Any
    // other value gives 800, with the image at 0 and QR at 600.
    if (gravity == 2) {
      topOffset = qrBitmap.getHeight();
    } else if (gravity == 1) {
      qrTopOffset = 0;
    } else if (gravity == -1) {
      qrTopOffset = bitmap.getHeight()
              - qrBitmap.getHeight();
    } else {
      qrTopOffset = bitmap.getHeight();
    }
    Bitmap r = Bitmap.createBitmap(bitmap.getWidth(), resultHeight,
            Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(r);
    // The background fills the canvas first. The QR is drawn after the image, so in overlay modes
    // it covers that part of the image.
    canvas.drawColor(bg);
    canvas.drawBitmap(bitmap, 0, topOffset, new Paint());
    canvas.drawBitmap(qrBitmap, 0, qrTopOffset, new Paint());
    // Both the passed bitmap and the QR bitmap are recycled here, so the caller must not use its
    // input bitmap afterwards; only the returned bitmap remains valid.
    bitmap.recycle();
    qrBitmap.recycle();
    return r;
  }
}
