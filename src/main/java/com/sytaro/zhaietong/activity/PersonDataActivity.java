/*
 * Shows the signed-in user's profile, which arrives as the "userInfo" intent extra, and lets the
 * user edit nickname, sex, age, skill and avatar before sending everything back in one update
 * request. Each editor writes only to a view: text editors return through onActivityResult under
 * request codes 12, 13 and 14, and the sex dialog sets tv2 directly. The avatar goes gallery (0)
 * or camera (1), then a crop handled as code 2, then an upload whose returned path is stored in
 * imagePath. Nothing reaches the server until the submit button calls update, which reads every
 * value back from the views. The fields file, uri and outUri carry state from launching the camera
 * or crop to the later result callbacks.
 */
package com.sytaro.zhaietong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.PictureDialog;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.Moudle.UserInfo;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.HttpResponse;
import com.sytaro.zhaietong.utils.ImageUploadUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
个人资料
 */
@ContentView(R.layout.activity_personal_data)
public class PersonDataActivity extends BaseActivity {
	@ViewInject(R.id.ll_sex)
	LinearLayout ll_sex;
	@ViewInject(R.id.ll_name)
	LinearLayout ll_name;
	@ViewInject(R.id.ll_age)
	LinearLayout ll_age;
	@ViewInject(R.id.ll_skill)
	LinearLayout ll_skill;
	@ViewInject(R.id.tv_gold_coin)
	TextView tv_gold_coin; // 金币
	@ViewInject(R.id.tv_forgetPassword)
	TextView tv_forgetPassword;
	@ViewInject(R.id.et_name)
	TextView et_name;
	@ViewInject(R.id.tv2)
	TextView tv2;
	@ViewInject(R.id.tv_age2)
	TextView tv_age2;
	@ViewInject(R.id.tv_level2)
	TextView tv_level2;
	@ViewInject(R.id.text_skill)
	TextView text_skill;
	@ViewInject(R.id.iv_log_top)
	RoundImageView iv_log_top;
	/**
	 * Set only from the intent in initView; update reads its mobile, so it must be non-null before
	 * submit is pressed.
	 */
	UserInfo userInfo;
	@ViewInject(R.id.btn_log_out)
	Button btnLogOut;
	/**
	 * Server-side path of the newly uploaded avatar, assigned only after a successful upload;
	 * update sends it as headerimage, or as an empty string when no new picture was uploaded.
	 */
	String imagePath;

	/**
	 * Source image for cropping, taken from the gallery or camera result.
	 */
	private Uri uri; // 图片uri
	/**
	 * Crop target from ImageUploadUtils.getOutImgUri; the request-code-2 branch uploads this same
	 * URI, so it must survive between the crop launch and its result.
	 */
	private Uri outUri;// 图片裁剪后的uri

	/**
	 * Camera output target written in openCamera and read back when request code 1 returns.
	 */
	File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("个人资料");
		initView();
	}

	@Override
	public void onLeftText(View view) {
		super.onLeftText(view);
		finish();
	}

	private void initView() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		// Without the extra the views keep their layout defaults.
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(
					"https://www.app.example/etaskresource/" + userInfo.getHeaderimage(), iv_log_top);
			// The nickname lives in tv_forgetPassword and the mobile in et_name; update and the
			// name editor both read the nickname back from tv_forgetPassword.
			tv_forgetPassword.setText(userInfo.getNickname());
			et_name.setText(userInfo.getMobile());
			tv2.setText(userInfo.getSex());
			tv_age2.setText(userInfo.getAge());
			// A ranks value of 3 shows as "LV3"; the level is display-only and never sent in
			// update.
			tv_level2.setText("LV"+userInfo.getRanks());
			text_skill.setText(userInfo.getSkill());
			tv_gold_coin.setText(Constant.USER_TOTAL);
		}
	}
	
	@OnClick({R.id.iv_log_top, R.id.ll_name, R.id.ll_sex, R.id.ll_age, R.id.ll_skill, R.id.btn_log_out})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_log_top:
			showDialog();
			break;
		case R.id.ll_name:
			// 姓名
			Intent intentName=new Intent(this,UpdateActivity.class);
			intentName.putExtra("text", "姓名");
			// The current nickname is passed in as "value" and the edited text comes back under
			// request code 13.
			intentName.putExtra("value", ""+tv_forgetPassword.getText().toString().trim());
			startActivityForResult(intentName, 13);
			break;
		case R.id.ll_sex:
			// Only changes tv2 locally; the choice is persisted when update runs.
			sexDialog();
			break;
		case R.id.ll_age:
			//年龄
			Intent intentAge=new Intent(this,UpdateActivity.class);
			intentAge.putExtra("text", "年龄");
			intentAge.putExtra("value", ""+tv_age2.getText().toString().trim());
			// Result returns under 12 and replaces tv_age2.
			startActivityForResult(intentAge, 12);
			break;
		case R.id.ll_skill:
			//技能特长
			Intent intentSkill=new Intent(this,SkillActivity.class);
			// No current value is passed; the result under 14 replaces text_skill.
			startActivityForResult(intentSkill, 14);
			break;
			case R.id.btn_log_out: // 提交修改
			  update();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description : 选择拍照或相册的对话框
	 */
	private void showDialog() {
		final PictureDialog confirmDialog = new PictureDialog(this);
		// The listener is attached after show, so it is in place before the user can tap either
		// option.
		confirmDialog.show();
		confirmDialog
				.setClicklistener(new PictureDialog.ClickListenerInterface() {
					@Override
					public void doCamera() {
						openCamera();
					}

					@Override
					public void doLocal() {
						openGallery();
					}
				});
	}

	/**
	 * @Description : 性别选择
	 */
	public void sexDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(PersonDataActivity.this).create();
		// The window content is replaced after show, so the custom sex layout, not an empty
		// default dialog, is what appears.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.sex);
		RelativeLayout sex_m = (RelativeLayout) window.findViewById(R.id.sex_m);
		RelativeLayout sex_f = (RelativeLayout) window.findViewById(R.id.sex_f);

		sex_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv2.setText("男");
				// cancel closes the dialog once a choice is written to tv2.
				dialog.cancel();
			}
		});
		sex_f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv2.setText("女");
				dialog.cancel();
			}
		});
	}
	
	/**
	 * @Description : 打开照相机
	 */
	public void openCamera() {
		// 判断内存是否足够
		if (ADIWebUtils.getSDFreeSize() < 50) {
			// Returns before any intent is launched, so file stays unchanged when space is short.
			ADIWebUtils.showToast(this, "内存剩余不足，请清理后使用");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		sdf.format(date);
		// Fixed file name, so every capture overwrites the previous one in external storage.
		file = new File(Environment.getExternalStorageDirectory(), "name.png");
		// With EXTRA_OUTPUT the camera writes to file and may return a null data intent, which
		// onActivityResult handles by falling back to file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 1);
	}
	
	/**
	 * @Description : 打开相册
	 */
	public void openGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// Request code 0 routes the chosen image to the gallery branch of onActivityResult.
		startActivityForResult(intent, 0);
	}
	/**
	 * @Description : 修改用户信息
	 */
	private void update() {
		if (ADIWebUtils.isNvl(imagePath)) {
			imagePath = "";
		}
		String name = tv_forgetPassword.getText().toString().trim();
		if (ADIWebUtils.isNvl(name)) {
			name = "";
		}
		
		String sex = tv2.getText().toString().trim();
		if (ADIWebUtils.isNvl(sex)) {
			sex = "";
		}
		String age = tv_age2.getText().toString().trim();
		if (ADIWebUtils.isNvl(age)) {
			age = "";
		}
		String skill = text_skill.getText().toString().trim();
		if (ADIWebUtils.isNvl(skill)) {
			skill = "";
		}

		// 修改信息接口
		String params = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN + "&nickname=" + Uri.encode(name) + "&headerimage="
				+ imagePath + "&sex=" + Uri.encode(sex) + "&age=" + Uri.encode(age) + "&mobile="
				+ userInfo.getMobile()+"&skill="+Uri.encode(skill);
		Log.e("======修改信息=======", "https://www.app.example/etask/user/user_updateUserInfo.etask");

		// The progress dialog is closed in both callbacks, whether or not the request succeeds.
		ADIWebUtils.showDialog(this, "修改中...");
		GetPostUtil.sendPost(this, "https://www.app.example/etask/user/user_updateUserInfo.etask", params,
				new GetPostUtil.MyHttpResponse() {
					@Override
					public void responseOk(String json) {
						ADIWebUtils.closeDialog();
						Log.e("======修改信息返回=======", json);
						parseJson(json);
					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.closeDialog();
					}
				});
	}
	/**
	 * @Description : json解析
	 */
	protected void parseJson(String json) {
		try {
			JSONObject object = JSONObject.parseObject(json);
			String error = object.getString("error");
			String information = object.getString("information");
			// An "error" value of "0000" is success; any other code shows the server's
			// "information" text, and a missing "error" key throws into the catch and shows 修改失败.
			if (error.equals("0000")) {
				ADIWebUtils.showToast(this, "修改成功");
			}else {
				ADIWebUtils.showToast(this,information);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ADIWebUtils.showToast(this,"修改失败");
		}
	}

	/**
	 * @Description : 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through untouched, leaving the views and imagePath as
		// they were.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (requestCode == 0) {
					// 选择相册
					uri = data.getData();
					try {
						// On IOException the trace is printed and outUri keeps its previous value
						// when the crop starts.
						outUri = ImageUploadUtils.getOutImgUri();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageUploadUtils.startPhotoZoom(PersonDataActivity.this, uri, outUri);
				} else if (requestCode == 1) {
					// 照相机
					uri = data.getData() == null ? Uri.fromFile(file) : Uri.parse(data.getData().toString());
					try {
						outUri = ImageUploadUtils.getOutImgUri();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageUploadUtils.startPhotoZoom(PersonDataActivity.this, uri, outUri);
				} else if (requestCode == 2) {
					// 裁剪完成，上传图片
					ADIWebUtils.showDialog(this, "上传中...");
					// Uploads the cropped image at outUri, not the original uri.
					ImageUploadUtils.fileUpload(this, outUri,
							new HttpResponse() {
								@Override
								public void uploadError(String error) {
									ADIWebUtils.closeDialog();
									ADIWebUtils.showToast(PersonDataActivity.this, error);
								}

								@Override
								public void uploadSuccess(String json) {
									ADIWebUtils.closeDialog();
									// This local shadows the field; the field is replaced only
									// when parsing yields a non-null path, so a failed parse keeps
									// any earlier upload.
									String imagePath = ImageUploadUtils
											.parseImgJson(
													PersonDataActivity.this, json);
									if (imagePath != null) {
										PersonDataActivity.this.imagePath = imagePath;
										ImageLoader.getInstance().displayImage("https://www.app.example/etaskresource/" + imagePath,
												iv_log_top);
									}

								}
							});

				}
				// 年龄
				if (requestCode == 12) {
					tv_age2.setText(""+data.getStringExtra("context"));
				}
				// 姓名
				if (requestCode == 13) {
					tv_forgetPassword.setText(""+data.getStringExtra("context"));
				}
				if (requestCode == 14) {
					text_skill.setText(""+data.getStringExtra("context"));
				}
			} else {
				//照相机
				if (requestCode == 1){
					uri = Uri.fromFile(file);
					try {
						outUri = ImageUploadUtils.getOutImgUri();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageUploadUtils.startPhotoZoom(PersonDataActivity.this, uri, outUri);
					
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
