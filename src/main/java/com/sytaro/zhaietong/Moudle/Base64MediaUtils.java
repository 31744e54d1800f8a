/*
 * Converts files to and from Base64 text and fetches one stored recording from the server.
 * getVideo shows a loading dialog and sends a GET. It takes the Base64 text from the first entry
 * of the reply's datas array and decodes it into the file at Constant.VOICE_PATH. Both callbacks
 * close the dialog.
 */
package com.sytaro.zhaietong.Moudle;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Base64MediaUtils {

	/**
	 * 功能描述：把文件转换成Base64的编码
	 *
	 * @param path 需要转换的文件的路径(包括文件名)
	 * @return 返回Base64的字符串
	 * @throws Exception
	 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		// The whole file is read into one array sized from its length, so memory use grows with
		// file size; the DEFAULT flag makes the output wrap into lines.
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	/**
	 * 功能描述：Base64转文件保存到本地
	 *
	 * @param base64Code Base64编码字符串
	 * @param targetPath 要保存的文件路径
	 * @return 保存的文件路径
	 * @throws Exception
	 */
	public static String decoderBase64File(String base64Code,String targetPath) throws Exception {
		byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
		FileOutputStream out = new FileOutputStream(targetPath);
		// The finally block closes the stream even when write throws, and the exception still
		// reaches the caller.
		try {
			out.write(buffer);
		} finally {
			out.close();
		}
		return targetPath;
	}


	/**
	 *  获取文件并保存到录音路径
	 */
	public static void getVideo(final Context context, String videoPath){
		ADIWebUtils.showDialog(context, "数据加载中...");
		GetPostUtil.sendGet(context, videoPath, new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String result) {
				ADIWebUtils.closeDialog();
				Log.e("====wenjian======", result);
				try {
					// Any parse failure, or a missing datas array, first entry or fileAddress,
					// ends in the catch below and is only printed; no message is shown to the
					// user.
					JSONObject jsonObject = JSONObject.parseObject(result);
					JSONArray datas = jsonObject.getJSONArray("datas");
					JSONObject item = datas.getJSONObject(0);
					String fileAddress = item.getString("fileAddress");
					Base64MediaUtils.decoderBase64File(fileAddress, Constant.VOICE_PATH);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseError(String errorResult) {
				ADIWebUtils.closeDialog();
				ADIWebUtils.showToast(context,"数据获取失败");
			}
		});
	}
}
