/*
 * Edits one inspection question for a task: its part, a description that is typed or picked from
 * server suggestions, a one-to-five star coefficient and up to three photos. The question is
 * stored in the local database through ProblemDao. onCreate binds the views, then initData reads
 * the question, task type and house-type flag from the launching intent, draws them with
 * initViewByQuestion and asks ApiService for the task's parts. The "part" reply in callback
 * requests the descriptions, and the "describe" reply fills the auto-complete adapter. The
 * question field and listImage are shared by the click handlers, onActivityResult and the save
 * path. Saving or deleting ends with RESULT_OK carrying the question's part back to the caller.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterFilter;
import com.valsavik.HouseInspection.adapter.AdapterImageGridSingle;
import com.valsavik.HouseInspection.adapter.AdapterListPart;
import com.valsavik.HouseInspection.adapter.AdapterQuestionExist;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityImage;
import com.valsavik.HouseInspection.entity.EntityPart;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.entity.EntityQuestionDescribe;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.interfaces.InterfaceObjectFlag;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.FileUtil;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.util.UtilStatic;
import com.valsavik.HouseInspection.util.Variable;
import com.valsavik.HouseInspection.view.DialogProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements InterfaceCode and InterfaceObjectFlag so that ApiService and the local save can
 * report back through the two callback methods. Both callbacks first dismiss the shared progress
 * dialog.
 */
public class ActivityQuestion extends Activity implements OnClickListener, InterfaceCode, InterfaceObjectFlag {
	private ImageView ivBack;						//返回键 
	private GridView gridView;						//照片的gridview
	private TextView tvPart;						//部位的textview
	private ImageView ivCoefficient1;				//系数的imageview 
	private ImageView ivCoefficient2;				//系数的imageview
	private ImageView ivCoefficient3;				//系数的imageview
	private ImageView ivCoefficient4;				//系数的imageview
	private ImageView ivCoefficient5;				//系数的imageview
	private AutoCompleteTextView actvDescribe;		//描述的actv
	private LinearLayout llSave;					//保存的layout
	private LinearLayout llDelete;					//删除的layout
	private RelativeLayout rlPart;					//部位的relativelayout
	private LinearLayout llEdit;					//不能编辑，设定layout
	private LinearLayout llDS;						//保存，删除layout
	private TextView tvHouseType;					//户型的textview，进入户型
	private RelativeLayout rlExist;					//已有问题的button
	
	private PopupWindow partWin;					//部位的弹出窗
	
	private DialogProcess process;					//转动相框对象，访问网络时等待
	
	private AdapterImageGridSingle adapter;			//图片显示的adapter
	private List<EntityImage> listImage = new ArrayList<EntityImage>();	//图片数据列表
	/**
	 * The file the camera app writes into. The grid listener creates it for each capture,
	 * onActivityResult passes its path to the edit screen, and it is deleted when the capture is
	 * cancelled.
	 */
	private File mTmpFile;
	private String camene = "";							//拍照按钮图片的uri
	/**
	 * Null until initData reads the "question" extra. Nearly every handler dereferences it, so the
	 * launching intent must supply that extra.
	 */
	private EntityQuestion question = null;				//问题对象，用来接收传入的问题
	/**
	 * The camera tile drawable. Its intrinsic width sizes both the grid columns and the adapter
	 * items.
	 */
	private Drawable drawable = null;
	/**
	 * Overwritten in initData by the "type" extra. It is sent with the part keyword whenever
	 * descriptions are requested.
	 */
	private String type = "毛坯";
	private List<EntityQuestionDescribe> listDescribe;	//问题数据列表，描述
	/**
	 * Replaced by the "part" reply rather than filled in place. The part popup and the house-type
	 * result look parts up in it by position and by id, and before the reply arrives both see an
	 * empty list.
	 */
	private List<EntityPart> listPart = new ArrayList<EntityPart>();					//部位数据列表
	/**
	 * Taken from the "to_housetype" extra. When true, initData opens the house plan screen
	 * straight away.
	 */
	private boolean toHouseType = false;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult branches on them, so they must
	 * stay distinct from one another.
	 */
	private int to_housetype = 101;
	private int to_imageview = 102;
	private int to_camera = 103;
	private int to_editimage = 104;
	/**
	 * The drop-down of recorded descriptions. getWindowQuestionExist toggles it, and a touch on
	 * its content clears it.
	 */
	private PopupWindow questionExistWin;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_question);
		initView();
		initData();
		initEvent();
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves every view registered in initEvent, and the branch is chosen by view
		// id.
		switch (v.getId()) {
		case R.id.iv_activity_question_back: 			//返回
			finish();
			break;
		case R.id.iv_activity_question_coefficient_1: 	//系数1
			selectCoefficient(1, ivCoefficient1);
			break;
		case R.id.iv_activity_question_coefficient_2: 	//系数
			selectCoefficient(2, ivCoefficient2);
			break;
		case R.id.iv_activity_question_coefficient_3: 	//系数
			selectCoefficient(3, ivCoefficient3);
			break;
		case R.id.iv_activity_question_coefficient_4: 	//系数
			selectCoefficient(4, ivCoefficient4);
			break;
		case R.id.iv_activity_question_coefficient_5: 	//系数
			selectCoefficient(5, ivCoefficient5);
			break;
		case R.id.tv_activity_question_house_type: 		//进入户型
			// Sends the task id to the plan screen. The choice comes back through onActivityResult
			// under to_housetype.
			Intent intent = new Intent(this, ActivityHouseType.class);
			intent.putExtra("taskId", question.getTaskId());
			startActivityForResult(intent, to_housetype);
			break;
		case R.id.rl_activity_question_exist: 			//已有问题
			// Gathers the description texts of recorded questions whose part name equals the
			// trimmed part label. Every matching group is appended. Example: one matching group
			// holding two questions gives two entries.
			List<String> listQuestionExist = new ArrayList<String>();	//问题字符串列表，用来显示
			for (int i = 0; i < Entity.listQuestionOfPart.size(); i++) {
				if (tvPart.getText().toString().trim().equals(Entity.listQuestionOfPart.get(i).getPart())) {
					for (int j = 0; j < Entity.listQuestionOfPart.get(i).getListQuestion().size(); j++) {
						listQuestionExist.add(Entity.listQuestionOfPart.get(i).getListQuestion().get(j).getDescribe().getInfo());
					}
				}
			}
			// Shows a toast instead of opening an empty popup.
			if (listQuestionExist.size() > 0) {
				getWindowQuestionExist(ActivityQuestion.this, rlExist, listQuestionExist);
			} else {
				Toast.makeText(ActivityQuestion.this, "没有记录的问题！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_activity_question_part: 			//部位选择
			getWindowPart(ActivityQuestion.this, rlPart);
			break;
		case R.id.ll_activity_question_delete: 			//删除问题
			deleteQuestion();
			break;
		case R.id.ll_activity_question_save: 			//保存问题
			saveOrUpdateQuestion();
			break;
		case R.id.ll_activity_question_edit: 			//显示保存底栏
			// Swaps the edit bar for the save/delete bar. This is the same layout that
			// initViewByQuestion gives a new question.
			llDS.setVisibility(View.VISIBLE);
			llEdit.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture is not added directly. It is first sent to ActivityEditImage, and only the
		// file that comes back under to_editimage becomes a grid item.
		if (requestCode == to_camera) {
			if (resultCode == RESULT_OK) {
				if (mTmpFile != null) {
					Intent intent = new Intent(ActivityQuestion.this, ActivityEditImage.class);
					intent.putExtra("path", mTmpFile.getAbsolutePath());
					Bundle bundle = new Bundle();
					startActivityForResult(intent, to_editimage);
				} 
			} else {
				// A cancelled capture leaves an empty temp file behind, so that file is removed
				// here.
				if (mTmpFile != null && mTmpFile.exists()) mTmpFile.delete();
			}
		} else if (requestCode == to_editimage && resultCode == RESULT_OK) {
			String path = data.getStringExtra("path");
			//原图路径
			EntityImage image = new EntityImage();
			image.pathOriginalImage = path;
			image.type = "uri";
			// Inserting at size-1 keeps the camera tile last, which the grid listener and the save
			// loop rely on. Example: [photo, tile] becomes [photo, new, tile]. The "uri" type
			// makes saveOrUpdateQuestion write the image to the SD card.
			listImage.add(listImage.size() - 1, image);
			adapter.setData(listImage);
		} else if (requestCode == to_imageview && resultCode == 101) {
			// ActivityImageView reports a removal with result code 101. Items that
			// EntityImage.equals matches to the returned image are dropped, then the adapter is
			// refreshed.
			EntityImage image = (EntityImage) data.getSerializableExtra("image");
			for (int i = 0; i < listImage.size(); i++) {
				if (image.equals(listImage.get(i))) {
					listImage.remove(i);
				}
			}
			adapter.setData(listImage);
		} else if (requestCode == to_housetype) {
			if (resultCode == RESULT_OK) {			//选择部位返回，重置question其他属性
				// Choosing a new spot on the plan resets the description and all three images. One
				// blank EntityImage instance is shared by the three slots, and missing coordinates
				// default to 0.
				EntityQuestionDescribe describe = new EntityQuestionDescribe();
				question.setDescribe(describe);
				EntityImage image = new EntityImage();
				question.setImage1(image);
				question.setImage2(image);
				question.setImage3(image);
				question.setxScale(data.getDoubleExtra("xScale", 0));
				question.setyScale(data.getDoubleExtra("yScale", 0));
				// An id of 0 keeps the current part. Otherwise the listPart entry with that id
				// replaces it, and the current part is also kept when no entry matches.
				long selectedPartId = data.getLongExtra("selectedPartId", 0);
				if (selectedPartId != 0) {
					for (int i = 0; i < listPart.size(); i++) {
						if (selectedPartId == listPart.get(i).getId()) {
							question.setPart(listPart.get(i));
						}
					}
				}
				initViewByQuestion();
			} else if (resultCode == ActivityHouseType.RESULT_SELECT) {	//选择已有问题返回
				// Picking an existing question replaces the whole question object. Its id then
				// decides whether a save inserts a new row or replaces a stored one.
				question = (EntityQuestion) data.getSerializableExtra("question");
				initViewByQuestion();
			}
		}
	}
	
	
	/** 回调函数，保存问题 */
	@Override
	public void callback(int code) {
		// AddQuestionlocal calls this with 0 after a local save. A nonzero code only shows a
		// failure toast and leaves the screen open. On success the launching intent is reused as
		// the result, with the question's part under "part".
		if (process != null) {
			process.dismiss();
			process = null;
		}
		if (code == 0) {
			Intent intent = getIntent();
			EntityPart part = question.getPart();
			intent.putExtra("part", part);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(ActivityQuestion.this, "操作失败，请重新尝试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 
	 * 回调函数 
	 * 服务器请求返回，并做相应处理，更新UI数据 */
	@Override
	public void callback(Object object, int code, String flag) {
		// Handles ApiService replies chosen by flag. A nonzero code does nothing beyond closing
		// the dialog, so the suggestions and parts stay as they were.
		if (process != null) {
			process.dismiss();		//取消转动相框
			process = null;
		}
		if (code == 0) {
			if ("describe".equals(flag)) {
				// The object must be a List<EntityQuestionDescribe>. A new adapter replaces any
				// earlier suggestions.
				listDescribe = (List<EntityQuestionDescribe>) object;
				AdapterFilter adapter = new AdapterFilter(ActivityQuestion.this, R.layout.adapter_filter, R.id.tv_adapter_filter, listDescribe);
				actvDescribe.setAdapter(adapter);
			} else if ("part".equals(flag)) {
				listPart = (List<EntityPart>) object;
				// Only a new question (id "") sets its part label here. The description request is
				// chained after the parts arrive so that it uses the question's part keyword and
				// the task type.
				if ("".equals(question.getId())) {
					tvPart.setText(question.getPart().getContext());
				}
				ApiService.serviceGetQuestionDescribe(question.getPart().getKeyword(), type, ActivityQuestion.this);
			}
		}
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// Binds every view before any listener or data uses it. The part row is looked up as a
		// RelativeLayout even though its id carries the ll prefix.
		ivBack = (ImageView) findViewById(R.id.iv_activity_question_back);	
		gridView = (GridView) findViewById(R.id.gv_activity_question);
		
		tvPart = (TextView) findViewById(R.id.tv_activity_question_part);
		actvDescribe = (AutoCompleteTextView) findViewById(R.id.actv_activity_question_describe);
		
		ivCoefficient1 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_1);
		ivCoefficient2 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_2);
		ivCoefficient3 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_3);
		ivCoefficient4 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_4);
		ivCoefficient5 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_5);
		
		llSave = (LinearLayout) findViewById(R.id.ll_activity_question_save);
		llDelete = (LinearLayout) findViewById(R.id.ll_activity_question_delete);
		rlPart = (RelativeLayout) findViewById(R.id.ll_activity_question_part);
		llEdit = (LinearLayout) findViewById(R.id.ll_activity_question_edit);
		llDS = (LinearLayout) findViewById(R.id.ll_activity_question_ds);
		tvHouseType = (TextView) findViewById(R.id.tv_activity_question_house_type);
		
		rlExist = (RelativeLayout) findViewById(R.id.rl_activity_question_exist);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The question must be read before initViewByQuestion and serviceGetPart dereference it.
		// The dialog shown here is closed by the "part" reply in callback.
		Intent intent = getIntent();
		toHouseType = intent.getBooleanExtra("to_housetype", false);
		question = (EntityQuestion) intent.getSerializableExtra("question");
		type = intent.getStringExtra("type");
		initViewByQuestion();
		
		process = new DialogProcess(ActivityQuestion.this);
		process.show();
		ApiService.serviceGetPart(question.getTaskId(), ActivityQuestion.this);

		// When the flag is set, the plan screen opens on top of this one at once. Its result is
		// handled exactly like a tap on the house-type label.
		if (toHouseType) {
			Intent intentHouseType = new Intent(this, ActivityHouseType.class);
			intentHouseType.putExtra("taskId", question.getTaskId());
			startActivityForResult(intentHouseType, to_housetype);
		}
	}
	
	
	/**
	 * 为控件添加监听方法
	 */
	private void initEvent() {
		ivBack.setOnClickListener(ActivityQuestion.this);
		
		ivCoefficient1.setOnClickListener(ActivityQuestion.this);
		ivCoefficient2.setOnClickListener(ActivityQuestion.this);
		ivCoefficient3.setOnClickListener(ActivityQuestion.this);
		ivCoefficient4.setOnClickListener(ActivityQuestion.this);
		ivCoefficient5.setOnClickListener(ActivityQuestion.this);
		
		llSave.setOnClickListener(ActivityQuestion.this);
		llDelete.setOnClickListener(ActivityQuestion.this);
		rlPart.setOnClickListener(ActivityQuestion.this);
		llEdit.setOnClickListener(ActivityQuestion.this);
		tvHouseType.setOnClickListener(ActivityQuestion.this);
		
		rlExist.setOnClickListener(ActivityQuestion.this);
		
		// A suggestion row's view tag holds its EntityQuestionDescribe. Picking a row therefore
		// adopts its coefficient, area, type and position along with its text, and the stars are
		// redrawn from it.
		actvDescribe.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EntityQuestionDescribe describe = (EntityQuestionDescribe) view.getTag();
				question.setDescribe(describe);
				actvDescribe.setText(describe.getInfo());
				initViewCoefficient();
			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The camera tile is kept as the last item, so a tap at size-1 starts a capture.
				// Any other position opens that photo in ActivityImageView, where it can be
				// removed.
				if (position == listImage.size() - 1) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// resolveActivity checks that some app handles ACTION_IMAGE_CAPTURE before a
					// temp file is made. EXTRA_OUTPUT makes the camera write the full image into
					// mTmpFile.
					if(intent.resolveActivity(getPackageManager()) != null) {
						mTmpFile = FileUtil.createTmpFile(ActivityQuestion.this);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
						startActivityForResult(intent, to_camera);
					} else {
			            Toast.makeText(ActivityQuestion.this, "没有系统相机", Toast.LENGTH_SHORT).show();
			        }
				} else {
					Intent intent = new Intent(ActivityQuestion.this, ActivityImageView.class);
					intent.putExtra("image", listImage.get(position));
					startActivityForResult(intent, to_imageview);
				}
			}
		});
	}
	
	
	/**
	 * 选择系数
	 */
	private void selectCoefficient(int flag, ImageView imageView) {
		// Tapping the star equal to the current coefficient grays that star and lowers the
		// coefficient by one. Any other star sets the coefficient to its number, with stars up to
		// it blue and the rest gray. Example: at 3, tapping star 3 gives 2 with stars 1–2 blue;
		// tapping star 5 gives 5 with all stars blue.
		if (question.getDescribe().getCoefficient() == flag) {		// 点击，当前系数的星，减少一个系数
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			question.getDescribe().setCoefficient(question.getDescribe().getCoefficient() - 1);
		} else {
			if (flag == 1) {
				ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				question.getDescribe().setCoefficient(1);
			} else if (flag == 2) {
				ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				question.getDescribe().setCoefficient(2);
			} else if (flag == 3) {
				ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				question.getDescribe().setCoefficient(3);
			} else if (flag == 4) {
				ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
				question.getDescribe().setCoefficient(4);
			} else if (flag == 5) {
				ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
				question.getDescribe().setCoefficient(5);
			}
		}
	}
	
	
	/**
	 * 保存问题到本地数据库
	 * 先检查描述是否填写，否则返回提示语，
	 * 图片列表中"0"表示无图片，"1"表示网络图片，新拍的图片保存到SD卡并记录路径 */
	private void saveOrUpdateQuestion() {
		// Only an empty field is rejected here. Text made only of spaces passes this check and is
		// trimmed to "" below.
		if (actvDescribe.getText().length() <= 0) {
			Toast.makeText(ActivityQuestion.this, "请输入描述内容！", Toast.LENGTH_SHORT).show();
		} else {
			process = new DialogProcess(ActivityQuestion.this);
			process.show();
				String describe = actvDescribe.getText().toString().trim();
				// Text that differs from the chosen suggestion becomes a free-text description:
				// area, type and position are cleared, flag is set to 0, and the coefficient is
				// kept.
				if (!describe.equals(question.getDescribe().getInfo())) {
					question.getDescribe().setArea("");
					question.getDescribe().setType("");
					question.getDescribe().setPosition("");
					question.getDescribe().setInfo(describe);
					question.getDescribe().setFlag(0);
				}
				List<String> listImageStr = new ArrayList<String>();

				// Always yields exactly three slot strings for AddQuestionlocal. Index size-1 (the
				// camera tile) and any index past it become "0". Example: two photos plus the tile
				// (size 3) fill slots 0 and 1 from the photos and set slot 2 to "0". Photos past
				// the third are not stored.
				for (int i = 0; i < 3; i++) {
					if (i >= listImage.size() - 1) {
						listImageStr.add("0");
					} else {
						EntityImage image = listImage.get(i);
						String imageStr = "";
						// "url" maps to "1". "uri" (a photo taken here) is written to the SD
						// directory and its path is kept, as is the stored path of a "local"
						// image set in initViewByQuestion. Any other type leaves imageStr empty.
						if ("url".equals(listImage.get(i).type)) {
							imageStr = "1";
						} else if ("local".equals(listImage.get(i).type)) {
							imageStr = listImage.get(i).pathOriginalImage;
						} else if ("uri".equals(listImage.get(i).type)) {
							String path = listImage.get(i).pathOriginalImage;
							// The bitmap of a new capture is read from Variable.cache, keyed by
							// its original path.
							Bitmap bitmap = Variable.cache.get(path);
							// The file name joins the question id, "v", the task id and the slot
							// index. Example: id "7", task "3", slot 1 gives "problem7v31". A new
							// question (id "") uses the local id its save will give it.
							imageStr = UtilStatic.applicationSDDir + "problem" + ("".equals(question.getId()) ? Entity.localid : question.getId()) + "v" + question.getTaskId() +i;
							saveBitmap(bitmap, imageStr);
						}
						listImageStr.add(imageStr);
					}
				}
				AddQuestionlocal(listImageStr);
			
		}
	}
	
	/**
	 * 本地保存
	 * @param listImageStr
	 */
	private void AddQuestionlocal(List<String> listImageStr)
	{
		// Maps the question onto a Problem row. A slot holding "0" leaves that image path unset.
		// The task id, and for a stored question its id, must parse as integers, or
		// Integer.valueOf throws NumberFormatException.
		ProblemDao pd=new ProblemDao(this);
		Problem p=new Problem();
		p.setPart(question.getPart().getContext());
		
		p.setTypename(question.getDescribe().getArea());
		p.setType(question.getDescribe().getType());
		p.setPosition(question.getDescribe().getPosition());
		
		p.setDescribe(question.getDescribe().getInfo());
		if(!"0".equals(listImageStr.get(0)))
		    p.setImagepath1(listImageStr.get(0));
		if(!"0".equals(listImageStr.get(1)))
		    p.setImagepath2(listImageStr.get(1));
		if(!"0".equals(listImageStr.get(2)))
		    p.setImagepath3(listImageStr.get(2));
		p.setCoefficient(question.getDescribe().getCoefficient());
		p.setBanid(Integer.valueOf(question.getTaskId()));
		// The plan coordinates are stored as decimal text, for example 0.5 becomes "0.5".
		p.setLanx(question.getxScale()+"");
		p.setLany(question.getyScale()+"");
		
		if("".equals(question.getId())) {
			// A new question takes the current local id, the counter is written to UtilSP as
			// localid+1, and then it is raised in memory. update_flag 1 marks an insert. Example:
			// localid 12 gives row id 12, and 13 is stored for the next one.
			p.setId(Entity.localid);
			UtilSP.put(getApplicationContext(), "localid", Entity.localid+1);
			Entity.localid++;
			p.setUpdate_flag(1);
			pd.add(p);
		} else {
			// A stored question keeps its id. Its old row is deleted and re-added with update_flag
			// 2 rather than updated in place.
			p.setId(Integer.valueOf(question.getId()));
			p.setUpdate_flag(2);
			pd.delete(question.getId());
			pd.add(p);
		}
		// Closes the dialog and returns the part to the caller, as a successful remote save would.
		callback(0);
		
	}
	
	
	/**
	 * 保存图片
	 * @param bitmap
	 * @param picUri
	 */
	public static void saveBitmap(Bitmap bitmap, String picUri) {
		// Replaces any file at the path with a JPEG at quality 100. Exceptions are only printed,
		// so the caller goes on to store the path either way.
		File f = new File(picUri);
		if (f.exists()) f.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in finally, so it is released even when compress
			// throws.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	/** 只有已保存的问题（id不为空）才删除本地记录 */
	private void deleteQuestion() {
		String questionId = question.getId();
		if (!"".equals(questionId)) {
			process = new DialogProcess(ActivityQuestion.this);
			process.show();
			localDeleteQuestion(questionId);
		}
	}
	
	
	/**
	 * Deletes the row at once, then finishes with RESULT_OK and the part. This is the same result
	 * a save produces through callback(0).
	 */
	private void localDeleteQuestion(String questionId) {
		ProblemDao problemDao = new ProblemDao(ActivityQuestion.this);
		problemDao.delete(questionId);
		if (process != null) {
			process.dismiss();
			process = null;
		}
		Intent intent = getIntent();
		EntityPart part = question.getPart();
		intent.putExtra("part", part);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void initWindowPart(final Context context, View parent) {
		// Builds a new drop-down of listPart below the part row each time it opens. The adapter
		// holds whichever list object listPart refers to at that moment.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewPart = inflater.inflate(R.layout.view_list_part, null, false);
		ListView listView = (ListView) viewPart.findViewById(R.id.lv_view_list_part);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The dialog shown here is closed by the "describe" reply. The suggestions are
				// reloaded for the new part's keyword and the task type, while the typed text,
				// images and coefficient are left unchanged.
				process = new DialogProcess(context);
				process.show();
				question.setPart(listPart.get(position));
				tvPart.setText(listPart.get(position).getContext());
				if (partWin != null && partWin.isShowing()) {
					partWin.dismiss();
					partWin = null;
				}
				ApiService.serviceGetQuestionDescribe(question.getPart().getKeyword(), type, ActivityQuestion.this);
			}
		});
		AdapterListPart adapterListPart = new AdapterListPart(context, listPart);
		listView.setAdapter(adapterListPart);
		// The popup is focusable, so it takes input until it is dismissed.
		partWin = new PopupWindow(viewPart, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		partWin.showAsDropDown(parent, 0, 0);
		
		// A touch on the popup's content view closes it and clears partWin. Returning false leaves
		// the event unconsumed.
		viewPart.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (partWin != null && partWin.isShowing()) {
					partWin.dismiss();
					partWin = null;
				}
				return false;
			}
		});
	}
	
	private void initWindowQuestionExist(final Context context, View parent,List<String> listQuestionExist) {
		// Reuses the part-list layout to show the matching description texts. Its rows have no
		// click listener, so picking a row changes nothing.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewQusetionExit = inflater.inflate(R.layout.view_list_part, null, false);
		ListView listView = (ListView) viewQusetionExit.findViewById(R.id.lv_view_list_part);

		AdapterQuestionExist adapter = new AdapterQuestionExist(context, listQuestionExist);
		listView.setAdapter(adapter);
		questionExistWin = new PopupWindow(viewQusetionExit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		questionExistWin.showAsDropDown(parent, 0, 0);
		
		// Same close-on-touch handling as the part popup, clearing questionExistWin.
		viewQusetionExit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (questionExistWin != null && questionExistWin.isShowing()) {
					questionExistWin.dismiss();
					questionExistWin = null;
				}
				return false;
			}
		});
	}
	
	private void getWindowPart(Context context, View parent) {
		// While the window shows, a tap closes it instead of opening a second one.
		if (partWin != null && partWin.isShowing()) {
			partWin.dismiss();
		} else {
			initWindowPart(context, parent);
		}
	}
	
	private void getWindowQuestionExist(Context context, View parent, List<String> listQuestionExist) {
		// Works as a toggle, like getWindowPart: while the popup shows, a tap on the row closes it
		// instead of building another.
		if (questionExistWin != null && questionExistWin.isShowing()) {
			questionExistWin.dismiss();
		} else {
			initWindowQuestionExist(context, parent, listQuestionExist);
		}
	}
	
	private void initViewCoefficient() {
		// Redraws the stars from the coefficient without changing it. A coefficient of n from 1 to
		// 4 shows n blue stars, 5 or more shows all five, and 0 or less shows none. Example: 7
		// shows five blue stars and -1 shows all gray.
		if (question.getDescribe().getCoefficient() >= 5) {			//设置系数的imageview的样式
			ivCoefficient1.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient4.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient5.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
		} else if (question.getDescribe().getCoefficient() >= 4) {
			ivCoefficient1.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient4.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient5.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
		} else if (question.getDescribe().getCoefficient() >= 3) {
			ivCoefficient1.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient4.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
		} else if (question.getDescribe().getCoefficient() >= 2) {
			ivCoefficient1.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient4.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
		} else if (question.getDescribe().getCoefficient() >= 1) {
			ivCoefficient1.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient3.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient4.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
		} else {
			ivCoefficient1.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient2.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient3.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient4.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(ActivityQuestion.this.getResources().getDrawable(R.drawable.star_gray));
		}
	}
	
	
	private void initViewByQuestion() {
		// Resets every view from question. It runs at start and again after each house-type
		// result. A new question (id "") shows save/delete at once, while a stored one first shows
		// the edit bar.
		if ("".equals(question.getId())) {
			llDS.setVisibility(View.VISIBLE);
			llEdit.setVisibility(View.GONE);
		} else {
			llDS.setVisibility(View.GONE);
			llEdit.setVisibility(View.VISIBLE);
		}
		tvPart.setText(question.getPart().getContext());
		actvDescribe.setText(question.getDescribe().getInfo());
		// Rebuilds the list from the three stored images whose path is non-empty, marking each
		// "local" so that a save keeps its stored path.
		listImage.clear();
		if (!"".equals(question.getImage1().pathOriginalImage)) {
			question.getImage1().type = "local";
			listImage.add(question.getImage1());
		}
		if (!"".equals(question.getImage2().pathOriginalImage)) {
			question.getImage2().type = "local";
			listImage.add(question.getImage2());
		}
		if (!"".equals(question.getImage3().pathOriginalImage)) {
			question.getImage3().type = "local";
			listImage.add(question.getImage3());
		}
		initViewCoefficient();
		drawable = getResources().getDrawable(R.drawable.camre);
		// The camera tile is addressed by an android.resource URI of R.drawable.camre, by which
		// the adapter tells it from the photos.
		Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.camre) + "/"
				+ getResources().getResourceTypeName(R.drawable.camre) + "/" + getResources().getResourceEntryName(R.drawable.camre));  
		// The camera tile is appended after the photos, which keeps the tile last.
		EntityImage image = new EntityImage();
		camene = uri.toString();
		image.pathOriginalImage = uri.toString();
		listImage.add(image);
		adapter = new AdapterImageGridSingle(ActivityQuestion.this);
		adapter.setData(listImage);
		// The camera drawable's intrinsic width sets both the item size and the column width. A
		// new adapter is attached on every call.
		adapter.setItemSize(drawable.getIntrinsicWidth());
		gridView.setColumnWidth(drawable.getIntrinsicWidth());
		gridView.setAdapter(adapter);
	}
	
}
