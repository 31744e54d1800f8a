/*
 * Handles the avatar. getOutImgUri makes an empty JPEG file, and startPhotoZoom asks the system
 * cropper to write a 300 by 300 square into it. fileUpload sends a file with the logged-in user's
 * id, token and device type, and parseImgJson reads the stored address out of the server's answer.
 * These are separate calls, and the caller chains them around its onActivityResult.
 */
package com.sytaro.zhaietong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Urls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 头像: 裁剪与上传
 */
public class ImageUploadUtils {

	/** 裁剪结果要写入的文件(新建在 Constant.PICTURE_TMP_PATH 下) */
	public static Uri getOutImgUri() throws IOException {
		File dir = new File(Constant.PICTURE_TMP_PATH);
		// Fails only when the folder is missing and cannot be made; an existing folder passes.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The millisecond time gives each crop a new file, so an earlier crop is not overwritten.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
		return Uri.fromFile(file);
	}

	/** 打开系统裁剪界面, 结果以 requestCode 2 回到 activity, 图片写到 outUri */
	public static void startPhotoZoom(Activity activity, Uri uri, Uri outUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// With return-data false the bitmap is not put in the result intent; the image exists only
		// in the file at outUri.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The caller's onActivityResult must match this fixed request code 2.
		activity.startActivityForResult(intent, 2);
	}

	/** 把 uri 指向的图片上传到 Urls.IMAGE_UPLOAD, 服务器的回答交给 response */
	public static void fileUpload(Context context, Uri uri, final HttpResponse response) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Read from Constant at call time, so the user must already be logged in.
		map.put("userId", Constant.USER_ID);
		map.put("token", Constant.USER_TOKEN);
		map.put("device_type", Constant.USER_DEVICE_TYPE);
		// uri.getPath() names a real file only for file: URIs, such as those from getOutImgUri.
		GetPostUtil.uploadFile(Urls.IMAGE_UPLOAD, new File(uri.getPath()), "file", map,
				new GetPostUtil.MyHttpResponse() {
					@Override
					public void responseOk(String result) {
						response.uploadSuccess(result);
					}

					@Override
					public void responseError(String error) {
						// The real error text is replaced by one fixed message for the user.
						response.uploadError("上传失败");
					}
				});
	}

	/**
	 * 上传的回答 {"error":"0000","datas":[{"fileAddress":..}]} 中的 fileAddress(datas 是对象也可),
	 * 失败时提示服务器的 information 并返回 null
	 */
	public static String parseImgJson(Context context, String json) {
		try {
			JSONObject object = JSONObject.parseObject(json);
			// Any error value other than "0000", a missing one included, counts as a failure.
			if (!"0000".equals(object.getString("error"))) {
				ADIWebUtils.showToast(context, object.getString("information"));
				return null;
			}
			Object datas = object.get("datas");
			// Both {"datas":[{"fileAddress":"a"}]} and {"datas":{"fileAddress":"a"}} give "a". An
			// empty array or a missing datas throws, and the result is null.
			JSONObject item = datas instanceof JSONArray ? ((JSONArray) datas).getJSONObject(0)
					: (JSONObject) datas;
			return item.getString("fileAddress");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
