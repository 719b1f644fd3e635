/*
 * Shows a dialog of share channels and sends web links or images to WeChat chat, WeChat timeline,
 * QQ or the clipboard. Static maps in this class give each channel key its icon and label, and the
 * dialog lists only channels that have both. shareWeb, shareWebWithUrl and shareWebWithBitmap fill
 * a ShareParams of type 0 and pass it to shareWithParams. That method checks the params, opens
 * showChannelDialog and, on a click, lets an optional ShareListener take over before choosing the
 * per-channel method. Each of those builds a ShareApi from ShareStrategyFactory, fills the
 * parameter object it returns, then calls share().
 */
package com.dz.adviser.common.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.log.Logger2;
import com.dz.adviser.common.share.data.ActivityShareInfo;
import com.dz.adviser.common.share.data.ImageShareInfo;
import com.dz.adviser.common.share.data.WebShareInfo;
import com.dz.adviser.common.share.strategy.ShareStrategyFactory;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.my.activity.ShareActivity;
import com.dz.adviser.utils.ImageUtil;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.dialog.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享工具：渠道选择对话框，以及分享到微信、朋友圈、QQ和剪贴板
 */
public class ShareUtils {

	/**
	 * Filled in the static block with the same four channel keys as ALL_CHANNELS. Both are public
	 * mutable lists, so any caller that changes them changes every later dialog built from them.
	 */
	public static final List<String> DEFAULT_CHANNELS = new ArrayList<>(4);
	public static final List<String> ALL_CHANNELS = new ArrayList<>(6);

	/**
	 * Keyed by lowercase channel name. A channel needs an entry here and in LABEL_RES, or
	 * showChannelDialog leaves it out of the dialog.
	 */
	private static final Map<String, Integer> ICON_RES = new HashMap<>();
	private static final Map<String, Integer> LABEL_RES = new HashMap<>();
	public static interface ShareListener{
		//拦截返回true，不拦截返回false
		public boolean intercept(DialogInterface dialog, String channel);
	}
	/**
	 * The channel is lowercased before the lookup, so "WeChat" and "wechat" give the same icon. An
	 * unknown key returns 0, which the dialog treats as "not shown".
	 */
	public static int getIconRes(String channel){
		String lower = channel.toLowerCase();
		if(ICON_RES.containsKey(lower)){
			return ICON_RES.get(lower);
		}
		return 0;
	}
	/**
	 * The lookup uses the channel exactly as given, with no lowercasing. Any key missing from
	 * LABEL_RES returns 0.
	 */
	public static int getLabelRes(String channel){
		if(LABEL_RES.containsKey(channel)){
			return LABEL_RES.get(channel);
		}
		return 0;
	}
	/**
	 * The launcher icon is the fallback thumbnail when no image was supplied or an image load
	 * failed.
	 */
	public static Bitmap getDefaultThumbnail(Context context){
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}
	static{
		ICON_RES.put("wechat", R.drawable.mm_icon);
		LABEL_RES.put("wechat", R.string.share_to_wxfriends);

		ICON_RES.put("timeline", R.drawable.friendcricle_icon);
		LABEL_RES.put("timeline", R.string.share_to_wxcircle);

		ICON_RES.put("qq", R.drawable.qq_icon);
		LABEL_RES.put("qq", R.string.share_to_qqfriends);

		ICON_RES.put("clipboard", R.drawable.copy_icon);
		LABEL_RES.put("clipboard", R.string.copy_to_clipboard);

		DEFAULT_CHANNELS.add("wechat");
		DEFAULT_CHANNELS.add("timeline");
		DEFAULT_CHANNELS.add("qq");
		DEFAULT_CHANNELS.add("clipboard");

		ALL_CHANNELS.add("wechat");
		ALL_CHANNELS.add("timeline");
		ALL_CHANNELS.add("qq");
		ALL_CHANNELS.add("clipboard");
	}

	/*
	 * 分享最小单位,尽量不要在外面直接调用
	 * 类型：0 网页，1 图片，2 文本
	 */
	public static void shareWithParams(final Activity activity, final ShareParams params,List<String> supportChannels,final ShareListener listener){
		// Type 0 is a web link, 1 an image and 2 text. Each type needs one field before any dialog
		// opens: a title for text, a thumbnail bitmap for images, and the description (which holds
		// the page title) for links. If that field is missing, the call only logs an error.
		final int type = params.getType();
		if(type == 2 && TextUtils.isEmpty(params.getTitle())){
			Logger2.error("ShareUtils", "Share empty text");
		}else if(type == 1 && params.getThumbnail() == null){
			Logger2.error("ShareUtils", "Share image but bitmap is null");
		}else if(type == 0 && TextUtils.isEmpty(params.getDescription())){
			Logger2.error("ShareUtils", "Share url but url is absent");
		}else{
			showChannelDialog(activity, supportChannels, new ShareListener() {
				@Override
				public boolean intercept(DialogInterface dialog, String channel) {
					dialog.dismiss();
					boolean intercepted = false;
					// The caller's listener is asked first. If it returns true, none of the
					// default channel handling below runs.
					if(listener != null && listener.intercept(dialog,channel)){
						Logger2.info("ShareUtils", "Intercept");
						intercepted = true;
					}else{
						if(type == 2){
							Logger2.warn("ShareUtils", "Not implemented yet");
						}else if(type == 0){
							// Field mapping for links: the params description becomes the shared
							// title, content becomes the shared description, and the image URL is
							// used only when no bitmap was set.
							final String name = params.getDescription();
							final String url = params.getUrl();
							final String description = params.getContent();
							final String thumbUrl = params.getImageUrl();
							Bitmap bitmap = params.getImage();
							// Copying to the clipboard needs only the title. Every other channel
							// needs both a URL and a description, otherwise it returns early and
							// nothing is shared.
							if(!"clipboard".equals(channel) && (TextUtils.isEmpty(url) || TextUtils.isEmpty(description))){
								Logger2.error("ShareUtils", "Invalid share parameter");
								return false;
							}
							switch (channel) {
								case "wechat":// 好友
									if(bitmap != null){
										shareWebToWechat(activity,name,url,description,bitmap);
									}else{
										// With no bitmap, a thumbnail of 60dp by 60dp is loaded in
										// the background and the share happens in its callback. On
										// failure, null is passed, so shareWebToWechat falls back
										// to the launcher icon.
										final int pixel = UiUtils.dpToPx(60.0F);
										ImageLoader.getInstance().loadImage(thumbUrl, new ImageSize(pixel,pixel),new SimpleImageLoadingListener(){
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												shareWebToWechat(activity,name,url,description,loadedImage);
											}
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												shareWebToWechat(activity,name,url,description,(Bitmap)null);
											}
										});
									}
									break;
								case "timeline":// 朋友圈
									if(bitmap != null){
										shareWebToTimeline(activity,name,url,description,bitmap);
									}else{
										final int pixel = UiUtils.dpToPx(60.0F);
										ImageLoader.getInstance().loadImage(thumbUrl, new ImageSize(pixel,pixel),new SimpleImageLoadingListener(){
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												shareWebToTimeline(activity,name,url,description,loadedImage);
											}
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												shareWebToTimeline(activity,name,url,description,(Bitmap)null);
											}
										});
									}
									break;
								case "qq":// qq
									if(bitmap != null){
										// QQ takes an image location, not a bitmap, so the bitmap
										// is written to the cache under a name made from the
										// current time in milliseconds, and that path is passed
										// on.
										String path = ImageUtils.saveBitmapToCache(activity,System.currentTimeMillis()+"",bitmap);
										shareWebToQq(activity,name,url,description,path);
									}else{
										shareWebToQq(activity,name,url,description,thumbUrl);
									}
									break;
								case "friend":
									Logger2.warn("ShareUtils", "No default behavior for sharing to friend");
									break;
								case "clipboard":
									copyToClipboard(activity,name);
									break;
								default:
									Logger2.warn("ShareUtils", "UnSupport channel:"+channel);
									break;
							}
						}else if(type == 1){
							// Image shares use the thumbnail field as the full image. Only the two
							// WeChat targets and QQ do anything here; clipboard and friend just
							// log.
							Bitmap thumb = params.getThumbnail();
							switch (channel) {
								case "wechat":// 好友
									shareBitmapToWechat(activity,thumb);
									break;
								case "timeline":// 朋友圈
									shareBitmapToTimeline(activity,thumb);
									break;
								case "qq":// qq
									shareBitmapToQq(activity,thumb);
									break;
								case "friend": // 好友
									Logger2.warn("ShareUtils", "No default behavior for sharing to friend");
									break;
								case "clipboard":
									Logger2.warn("ShareUtils", "No default behavior for sharing to clipboard");
									break;
								default:
									Logger2.warn("ShareUtils", "UnSupport channel:"+channel);
									break;
							}
						}
					}
					// showChannelDialog ignores this return value; it matters only if the listener
					// is called some other way.
					return intercepted;
				}
			});
		}
	}
	/**
	 * Only a logged-in real user gets the share page. The URL is the H5 server's share.html with
	 * orgCode, customerId and customerKey as query parameters. Anyone else is sent to
	 * LoginActivity.
	 */
	public static void shareApp(Activity activity){
		DZApplication application = DZApplication.getApplication();
		if(application.isRealUserLogined()){
			StringBuilder sb = new StringBuilder();
			sb.append(application.getUrlDataConfig().getH5_SERVER() + "/share.html").
					append("?orgCode=")
					.append(APIConfig.getOrgCode())
					.append("&customerId=")
					.append(application.getUserId())
					.append("&customerKey=")
					.append(application.isRealUserLogined() ? application.getAccount() : "0");

			String shareTitle =  activity.getString(R.string.share);
			ShareActivity.startShare(activity, sb.toString(), shareTitle);
		}else{
			activity.startActivity(new Intent(activity,LoginActivity.class));
		}
	}

	/**
	 * Shares fixed text from string resources. It passes a null bitmap, so the launcher icon
	 * becomes the thumbnail.
	 */
	public static void shareDefault(Activity activity){
		String name = activity.getString(R.string.default_share_title);
		String description = activity.getString(R.string.default_share_content);
		String url = activity.getString(R.string.default_share_url);

		shareWebWithBitmap(activity,name,description,url,(Bitmap)null);
	}

	/**
	 * When both URL and caption are empty, the default share runs. Otherwise an empty caption gets
	 * the default content text. A thumbnail URL selects the path that loads the image in the
	 * background; without one, the launcher-icon bitmap is used.
	 */
	public static void shareWeb(Activity activity,String url,String caption,String title,String thumbnail){
		if(TextUtils.isEmpty(url) && TextUtils.isEmpty(caption)){
			shareDefault(activity);
		}else{
			if(TextUtils.isEmpty(caption)){
				caption = activity.getString(R.string.default_share_content);
			}
			if(TextUtils.isEmpty(thumbnail)){
				shareWebWithBitmap(activity,url,caption,title,(Bitmap)null);
			}else{
				shareWebWithUrl(activity, url, caption, title, thumbnail);
			}
		}
	}

	/**
	 * Offers only the two WeChat channels. The thumbnail is kept as a URL, so shareWithParams
	 * loads it after a channel is picked.
	 */
	public static void shareWebWithUrl(final Activity activity,final String url,final String lead,final String title,final String thumbnail){
		ShareParams params = new ShareParams(0);
		params.setUrl(url);
		params.setContent(lead);
		params.setDescription(title);
		params.setImageUrl(thumbnail);
		List<String> channels = new ArrayList<>(2);
		channels.add("wechat");
		channels.add("timeline");
		shareWithParams(activity,params,channels,null);
	}

	/**
	 * The thumbnail, or the launcher icon when null, goes through ImageUtil.scaleBitmap with 100
	 * by 100 before the share. As in shareWebWithUrl, only wechat and timeline are offered.
	 */
	public static void shareWebWithBitmap(final Activity activity,String url,String caption,String title,Bitmap thumb){
		if(thumb == null){
			thumb = getDefaultThumbnail(activity);
		}
		thumb = ImageUtil.scaleBitmap(thumb, 100.0, 100.0);
		ShareParams params = new ShareParams(0);
		params.setUrl(url);
		params.setContent(caption);
		params.setDescription(title);
		params.setImage(thumb);
		List<String> channels = new ArrayList<>(2);
		channels.add("wechat");
		channels.add("timeline");
		shareWithParams(activity, params,channels, null);
	}

	/**
	 * With an empty or missing channel list, nothing is shown and the listener is never called.
	 */
	public static void showChannelDialog(final Activity activity, List<String> channels,final ShareListener listener){
		final SparseArray<String> channelNames = new SparseArray<>(5);
		final ShareDialog shareDialog = new ShareDialog(activity);
		if(UiUtils.isEmpty(channels)){
			Logger2.warn("ShareUtils","Share channel is empty");
		}else {
			// index counts only channels that made it into the dialog, so the dialog's click
			// position maps back to the right key. For example, [wechat, foo, qq]: wechat is item
			// 0; foo is written at 1 but not added; qq then overwrites 1 and becomes item 1.
			int index = 0;
			for (String channel : channels) {
				channelNames.put(index, channel);
				int iconRes = getIconRes(channel);
				int labelRes = getLabelRes(channel);
				if (iconRes != 0 && labelRes != 0) {
					channelNames.put(index, channel);
					shareDialog.addItem(iconRes, activity.getString(labelRes));
					++index;
				}
			}
			shareDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String name = channelNames.get(which);
					if (name == null) {
						Logger2.error("ShareUtils", "Can't find channel");
					} else {
						// The key is lowercased before it reaches the listener, so the switch in
						// shareWithParams matches only lowercase cases.
						name = name.toLowerCase();
						if (listener != null) {
							listener.intercept(dialog, name);
						}
					}
				}
			}).show();
		}
	}

	/**
	 * A null thumbnail is replaced with the launcher icon. The share is dropped with a log only if
	 * even that decode gives null.
	 */
	public static void shareWebToWechat(Context context,String name,String url,String description,Bitmap thumb){
		if(thumb == null){
			thumb = getDefaultThumbnail(context);
		}
		if(thumb == null){
			Logger2.error("ShareUtils","获取不到分享Thumbnail");
		}else{
			ShareApi shareApi = ShareStrategyFactory.create(ShareApi.ShareTarget.SHARED_TO_MM_FRIENDS);
			ImageShareInfo x = (ImageShareInfo) shareApi.getSupportParameters(context);
			x.setText("YOUR_WECHAT_APP_ID");
			x.setDescription(description);
			x.setTitle(name);
			x.setUrl(url);
			x.setThumb(thumb);
			shareApi.share();
		}
	}
	/**
	 * The full bitmap is sent as the image, and a smaller copy is the thumbnail. The thumbnail
	 * must not be null, because its size is read straight away.
	 */
	public static void shareBitmapToWechat(Context context, Bitmap thumb){
		ShareApi shareApi = ShareStrategyFactory.create(ShareApi.ShareTarget.SHARED_TO_MM_FRIENDS);
		ImageShareInfo x = (ImageShareInfo) shareApi.getSupportParameters(context);
		x.setText("YOUR_WECHAT_APP_ID");
		int width = thumb.getWidth();
		int height = thumb.getHeight();
		int dpSize = UiUtils.dpToPx(80.0F);
		// 缩略图高度约为80dp，图片本身更小时不缩放
		int rate = Math.max(1, height / dpSize);
		Bitmap smallBitmap = Bitmap.createScaledBitmap(thumb,width/rate, height/rate, false);
		x.setThumb(smallBitmap);
		x.setImage(thumb);
		shareApi.share();
	}
	/**
	 * The content goes in as a plain-text clip, replacing what was on the clipboard. A
	 * confirmation toast is then shown.
	 */
	public static void copyToClipboard(Context context, String content){
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("ExampleCorp", content);
		clipboardManager.setPrimaryClip(clip);
		ToastUtil.showToast(context, context.getString(R.string.copy_done));
	}

	/**
	 * Sets the same scaled thumbnail as shareBitmapToWechat. For the full image, the timeline
	 * target gets a cache file path named with the current time, not the bitmap itself.
	 */
	public static void shareBitmapToTimeline(Context context, Bitmap thumb){
		ShareApi shareApi = ShareStrategyFactory.create(ShareApi.ShareTarget.SHARED_TO_MM_ZONE);
		WebShareInfo x = (WebShareInfo) shareApi.getSupportParameters(context);
		x.setText("YOUR_WECHAT_APP_ID");
		int width = thumb.getWidth();
		int height = thumb.getHeight();
		int dpSize = UiUtils.dpToPx(80.0F);
		// 缩略图高度约为80dp，图片本身更小时不缩放
		int rate = Math.max(1, height / dpSize);
		Bitmap smallBitmap = Bitmap.createScaledBitmap(thumb,width/rate, height/rate, false);
		x.setThumb(smallBitmap);
		x.setImagePath(ImageUtils.saveBitmapToCache(context,System.currentTimeMillis()+"",thumb));
		shareApi.share();
	}

	/**
	 * Same fallback and fields as shareWebToWechat, but sent to the WeChat timeline target through
	 * a WebShareInfo.
	 */
	public static void shareWebToTimeline(Context context, String name, String url, String description, Bitmap thumb){
		if(thumb == null){
			thumb = getDefaultThumbnail(context);
		}
		if(thumb == null){
			Logger2.error("ShareUtils","获取不到分享Thumbnail");
		}else{
			ShareApi shareApi = ShareStrategyFactory.create(ShareApi.ShareTarget.SHARED_TO_MM_ZONE);
			WebShareInfo x = (WebShareInfo) shareApi.getSupportParameters(context);
			x.setText("YOUR_WECHAT_APP_ID");
			x.setDescription(description);
			x.setTitle(name);
			x.setUrl(url);
			x.setThumb(thumb);
			shareApi.share();
		}
	}
	/**
	 * combineIconUrl may be a web URL or a local cache path; it is passed through setCaption. When
	 * it is empty, the launcher icon resource is written to the cache and that path is used
	 * instead.
	 */
	public static void shareWebToQq(Context context,String name,String url,String description,String combineIconUrl){
		if(TextUtils.isEmpty(combineIconUrl)){
			combineIconUrl = ImageUtils.saveResourceToCache(context, R.drawable.ic_launcher);
		}
		if(TextUtils.isEmpty(combineIconUrl)){
			Logger2.error("ShareUtils","获取不到分享Thumbnail");
		}else{
			ShareApi shareApi = ShareStrategyFactory.create(ShareApi.ShareTarget.SHARED_TO_QQ_FRIENDS);
			ActivityShareInfo activityShareInfo = (ActivityShareInfo) shareApi.getSupportParameters(context);
			activityShareInfo.setUrl(url);
			activityShareInfo.setDescription(description);
			activityShareInfo.setTitle(name);
			activityShareInfo.setCaption(combineIconUrl);
			shareApi.share();
		}
	}


	/**
	 * The bitmap is saved to the cache under a time-based name. Its file path is passed as the
	 * target URL, the only field set before share().
	 */
	public static void shareBitmapToQq(Context context, Bitmap bitmap){
		ShareApi shareApi = ShareStrategyFactory.create(ShareApi.ShareTarget.SHARED_TO_QQ_FRIENDS);
		ActivityShareInfo activityShareInfo = (ActivityShareInfo) shareApi.getSupportParameters(context);
		String path = ImageUtils.saveBitmapToCache(context,System.currentTimeMillis()+"",bitmap);
		activityShareInfo.setTargetUrl(path);
		shareApi.share();
	}
}
