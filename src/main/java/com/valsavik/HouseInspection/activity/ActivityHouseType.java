/*
 * Shows a unit's floor plan with a drawn overlay, so the user can pick a location on it or reopen
 * an existing problem mark. On create, the plan data comes from local DAOs and is gathered into
 * one EntityHouseType: the task's Ban row leads to its Huxin, which gives the image path, then to
 * the Huxinquyu districts with their Peizhi names and ids, and to the Problem marks saved for that
 * Ban. The plan bitmap goes into ivContent. A bitmap sized to ivLocation, built only once that
 * view has been laid out, holds the district rectangles, labels and red marks. A touch either
 * returns a matched question from the shared Entity.listQuestionOfPart with RESULT_SELECT, or
 * places a new mark whose view-relative fractions and containing district id go back with
 * RESULT_OK.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Huxin;
import com.valsavik.HouseInspection.bean.Huxinquyu;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.db.HuxinquyuDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityHouseType;
import com.valsavik.HouseInspection.entity.EntityHouseTypeDistrict;
import com.valsavik.HouseInspection.entity.EntityHouseTypePart;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.util.BitmapCache;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.view.DialogProcess;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ActivityHouseType.java 
 * @Package com.valsavik.HouseInspection.activity 
 * @Description: 户型图
 */
public class ActivityHouseType extends Activity implements View.OnClickListener, InterfaceObject{

	/**
	 * Result code for "an existing question was picked". It differs from Activity.RESULT_OK (-1),
	 * so the caller can tell a reopened question from a newly placed point.
	 */
	public static int RESULT_SELECT=101;

	/**
	 * Read from the launching Intent and parsed as an int id of the Ban row, so it must be a
	 * numeric string.
	 */
	private String taskId="";

	/**
	 * Holds the image path, the districts (fractions of the fitted image rectangle) and the saved
	 * marks (fractions of the whole overlay view). It is read by every drawing and hit-test
	 * method.
	 */
	private EntityHouseType houseType;

	private ImageView ivBack;

	private ImageView ivContent;
	private ImageView ivLocation;
	private RelativeLayout rlImage;

	private TextView tvOK;


	private RequestQueue queue;
	private ImageLoader imageLoader;

	/**
	 * Overlay drawing state. It stays null until the first layout pass, because ivLocation has no
	 * size before then and a zero-sized Bitmap cannot be created.
	 */
	private Bitmap bitmapLocation=null;
	private Canvas canvasLocation=null;
	private Paint paintLocation=null;

	private DialogProcess dialogProcess=null;

	/**
	 * Last touched point as a fraction of ivLocation's width and height, for example a touch at
	 * x=200 on a 800px-wide view gives 0.25. It is sent back on OK.
	 */
	private double xScale=0;
	private double yScale=0;

	/**
	 * Size in view pixels that the plan bitmap occupies once fitted into the view. It is set by
	 * initWidthHeight and stays 0 until then, which collapses drawn districts to their offset
	 * point.
	 */
	private double bmpRectwidth=0;
	private double bmpRectheight=0;

	/**
	 * Letterbox margin on the one axis where the fitted bitmap is shorter than the view. Districts
	 * are shifted by it when drawn and hit-tested.
	 */
	private double xDeviation=0;
	private double yDeviation=0;

	/**
	 * Id of the Peizhi district under the last touch. It keeps its previous value, initially 0,
	 * when a touch falls outside every district.
	 */
	private long selectedPartId=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           Window window = getWindow();
           window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
       }
		// Views must be bound before initData and initEvent use them.
		setContentView(R.layout.activity_house_type);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		// Stops the Volley dispatchers created in initData.
		queue.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_activity_house_type_back:
			finish();
			break;
		// Returns the new point and its district. OK is only made visible after a new mark has
		// been placed.
		case R.id.tv_activity_house_type_ok:
			Intent it=new Intent();
			it.putExtra("xScale",xScale);
			it.putExtra("yScale",yScale);
			it.putExtra("selectedPartId",selectedPartId);
			setResult(Activity.RESULT_OK,it);
			finish();
			break;
		}
	}

	@Override
	public void callback(Object obj, int code) {
		// Code 0 carries an EntityHouseType whose image path is fetched through Volley. It
		// replaces the locally built houseType, including its districts and marks.
		if(code==0){
			houseType= (EntityHouseType) obj;
			imageLoader.get(houseType.getPath(), new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bmp=response.getBitmap();
					if(bmp!=null){
						if(dialogProcess!=null){
							dialogProcess.dismiss();
							dialogProcess=null;
						}
						ivContent.setImageBitmap(bmp);
						showHouseType(bmp);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if(dialogProcess!=null){
						dialogProcess.dismiss();
						dialogProcess=null;
					}
					// On a failed image load the whole plan area is hidden.
					rlImage.setVisibility(View.GONE);
				}
			});
		}else{
			if(dialogProcess!=null){
				dialogProcess.dismiss();
				dialogProcess=null;
			}
			// Any nonzero code is treated as a failed request.
			Toast.makeText(ActivityHouseType.this,"请求失败！请重新尝试！",Toast.LENGTH_SHORT).show();
		}
	}

	/** 
	 *
	 * 方法描述：initView
	 */
	private void initView() {
		ivBack= (ImageView) findViewById(R.id.iv_activity_house_type_back);
		ivContent= (ImageView) findViewById(R.id.iv_activity_house_type_content);
		ivLocation= (ImageView) findViewById(R.id.iv_activity_house_type_location);
		rlImage= (RelativeLayout) findViewById(R.id.rl_activity_house_type_image);
		tvOK= (TextView) findViewById(R.id.tv_activity_house_type_ok);
	}
	
	
	/** 
	 *
	 * 方法描述：initData
	 */
	private void initData() {
		dialogProcess=new DialogProcess(ActivityHouseType.this);
		dialogProcess.show();

		// The listener is never removed, so it runs on every layout, but the null check limits it
		// to building the overlay once.
		ivLocation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(bitmapLocation==null||canvasLocation==null){
					bitmapLocation=Bitmap.createBitmap(ivLocation.getWidth(),ivLocation.getHeight(),Bitmap.Config.ARGB_8888);
					canvasLocation=new Canvas(bitmapLocation);
					canvasLocation.drawBitmap(bitmapLocation,0,0,null);
					paintLocation=new Paint();
					paintLocation.setColor(Color.RED);
					// The local plan is shown before layout, so its districts and marks are drawn here.
					if(ivContent.getDrawable()!=null){
						showHouseType(((BitmapDrawable)ivContent.getDrawable()).getBitmap());
					}
				}
			}
		});
		// The queue is created after the layout listener is registered and before the local load,
		// which does not use it.
		queue= Volley.newRequestQueue(ActivityHouseType.this);
		imageLoader=new ImageLoader(queue,new BitmapCache());
		taskId=getIntent().getStringExtra("taskId");
		gethousetypelocal();
	}

	private  void  gethousetypelocal(){
		BanDao banDao=new BanDao(this);
		// Assumes the Ban, Huxin and Peizhi lookups each find a row, since get(0) on an empty
		// result throws.
		Ban ban=banDao.SearchBy("id",Integer.valueOf(taskId)).get(0);
		HuxinDao huxinDao=new HuxinDao(this);
		Huxin huxin=huxinDao.SearchBy("id",ban.getHuxinid()).get(0);
		houseType=new EntityHouseType();
		String imagepath=huxin.getImagepath();
		// Path becomes "" when Methord.getNull returns "". The empty path then makes
		// getLoacalBitmap fail and return null.
		if("".equals(Methord.getNull(imagepath))){
			houseType.setPath("");
		}else{
			houseType.setPath(imagepath);
		}
		HuxinquyuDao huxinquyuDao=new HuxinquyuDao(this);
		Huxinquyu huxinquyu=new Huxinquyu();
		List<Huxinquyu> listqi=huxinquyuDao.SearchBy("huxinid",ban.getHuxinid());
		List<EntityHouseTypeDistrict> list_d=new ArrayList<EntityHouseTypeDistrict>();
		EntityHouseTypeDistrict districts;
		for(int i=0;i<listqi.size();i++){
			districts=new EntityHouseTypeDistrict();
			huxinquyu=listqi.get(i);
			districts.setId(huxinquyu.getId());
			districts.setX(Double.valueOf(huxinquyu.getX1()));
			districts.setY(Double.valueOf(huxinquyu.getY1()));
			// x2 and y2 are used as the district's width and height, not as corner coordinates.
			districts.setWidth(Double.valueOf(huxinquyu.getX2()));
			districts.setHeight(Double.valueOf(huxinquyu.getY2()));
			PeizhiDao peizhiDao=new PeizhiDao(this);
			// The district's label and part id come from the Peizhi row matching both its peizhi
			// id and its huxin id.
			Peizhi peizhi=peizhiDao.Search_peizhi_huxin(huxinquyu.getPeizhiid()+"",huxinquyu.getHuxinid()+"").get(0);
			districts.setPartName(peizhi.getPeizhiname());//配置名称
			districts.setPartId(peizhi.getId());//配置id
			list_d.add(districts);
		}
		houseType.setListDistrict(list_d);
		ProblemDao problemDao=new ProblemDao(this);
		Problem problem=new Problem();
		List<Problem> list_p=problemDao.SearchBy("banid",ban.getId()+"");
		EntityHouseTypePart houseTypePart;
		List<EntityHouseTypePart> houseTypeParts=new ArrayList<EntityHouseTypePart>();
		for(int i=0;i<list_p.size();i++){
			problem=list_p.get(i);
			houseTypePart=new EntityHouseTypePart();
			// lanx and lany are the mark's fractions of the overlay view, the same form as xScale
			// and yScale.
			houseTypePart.setxScale(Double.valueOf(problem.getLanx()));
			houseTypePart.setyScale(Double.valueOf(problem.getLany()));
			houseTypePart.setQuestionId(problem.getId()+"");
			houseTypeParts.add(houseTypePart);
		}
		houseType.setListPart(houseTypeParts);
		// A null bitmap clears ivContent, and the layout listener then skips drawing districts.
		ivContent.setImageBitmap(getLoacalBitmap(houseType.getPath()));
		// The load is synchronous, so the dialog shown in initData is dismissed before onCreate
		// returns.
		if(dialogProcess!=null){
			dialogProcess.dismiss();
			dialogProcess=null;
		}
		}

	//加载本地图片
	private  Bitmap getLoacalBitmap(String url) {
		 Bitmap bitmap;
		try {
			// A missing or empty path throws FileNotFoundException, which is caught below as an
			// IOException and yields null.
			FileInputStream fis = new FileInputStream(url);
			bitmap  = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
			fis.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	/** 
	 *
	 * 方法描述：initEvent
	 */
	private void initEvent() {
		ivBack.setOnClickListener(this);
		tvOK.setOnClickListener(this);
		ivLocation.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Each touch starts from a fresh transparent overlay, so earlier unsaved marks
				// disappear and the districts and saved marks are redrawn. This relies on
				// paintLocation having been created by the layout listener.
				bitmapLocation=Bitmap.createBitmap(ivLocation.getWidth(),ivLocation.getHeight(), Bitmap.Config.ARGB_8888);
				canvasLocation=new Canvas(bitmapLocation);

				drawHouseType();
				// With no saved marks, every touch places a new mark.
				if(houseType.getListPart().size()==0){
					getPartId(motionEvent.getX(),motionEvent.getY());
					xScale=motionEvent.getX()/ivLocation.getWidth();
					yScale=motionEvent.getY()/ivLocation.getHeight();
					canvasLocation.drawRect(
							motionEvent.getX()-15.0f,
							motionEvent.getY()-15.0f,
							motionEvent.getX()+15.0f,
							motionEvent.getY()+15.0f,
							paintLocation);
					ivLocation.setImageBitmap(bitmapLocation);
					tvOK.setVisibility(View.VISIBLE);
				}else{
					for(int i=0;i<houseType.getListPart().size();i++){
						double x=ivLocation.getWidth()*houseType.getListPart().get(i).getxScale();
						double y=ivLocation.getHeight()*houseType.getListPart().get(i).getyScale();
						// 点击位置靠近已有标记时，返回对应的问题
						if(motionEvent.getX()-50.0f<x&&motionEvent.getY()-50.0f<y&&motionEvent.getX()+50.0f>x&&motionEvent.getY()+50.0f>y){
							for(int j=0;j<Entity.listQuestionOfPart.size();j++){
								for(int z=0;z<Entity.listQuestionOfPart.get(j).getListQuestion().size();z++){
									// Saved marks link to questions by id string. The matched
									// question gets the mark's fractions before being returned,
									// and only this inner loop is left by the break.
									if(houseType.getListPart().get(i).getQuestionId().equals(Entity.listQuestionOfPart.get(j).getListQuestion().get(z).getId())){
										Intent mIntent = new Intent();
										Entity.listQuestionOfPart.get(j).getListQuestion().get(z).setxScale(houseType.getListPart().get(i).getxScale());
										Entity.listQuestionOfPart.get(j).getListQuestion().get(z).setyScale(houseType.getListPart().get(i).getyScale());
										mIntent.putExtra("question", Entity.listQuestionOfPart.get(j).getListQuestion().get(z));
										setResult(RESULT_SELECT, mIntent);
										finish();
										break;
									}
								}
							}
							// The first matching mark ends the search, so a new mark is not
							// placed.
							break;
						}
						// Reaching the last saved mark without a hit means the touch is a new
						// point.
						if(i==houseType.getListPart().size()-1){
							getPartId(motionEvent.getX(),motionEvent.getY());
							xScale=motionEvent.getX()/ivLocation.getWidth();
							yScale=motionEvent.getY()/ivLocation.getHeight();
							canvasLocation.drawRect(
									motionEvent.getX()-15.0f,
									motionEvent.getY()-15.0f,
									motionEvent.getX()+15.0f,
									motionEvent.getY()+15.0f,
									paintLocation);
							ivLocation.setImageBitmap(bitmapLocation);
							tvOK.setVisibility(View.VISIBLE);
						}
					}
				}
				return false;
			}
		});
	}

	/** Draws the plan's districts and saved marks over the shown plan bitmap. */
	private void showHouseType(Bitmap bmp){
		// The fitted size and offsets must be computed before drawing.
		initWidthHeight(ivLocation, bmp);
		drawHouseType();
	}

	/** Draws the districts and saved marks on the overlay and shows it. */
	private void drawHouseType(){
		for(int i=0;i<houseType.getListDistrict().size();i++){
			EntityHouseTypeDistrict entityHouseTypeDistrict= houseType.getListDistrict().get(i);
			float x= (float) (bmpRectwidth*entityHouseTypeDistrict.getX());
			float y= (float) (bmpRectheight*entityHouseTypeDistrict.getY());
			float width= (float) (bmpRectwidth*entityHouseTypeDistrict.getWidth());
			float height= (float) (bmpRectheight*entityHouseTypeDistrict.getHeight());
			drawDistrict(entityHouseTypeDistrict.getPartName(),x,y,width,height);
		}
		// 绘制之前保存的标记
		for(int i=0;i<houseType.getListPart().size();i++){
			EntityHouseTypePart entityHouseTypePart= houseType.getListPart().get(i);
			// Marks with a zero fraction on either axis are treated as unplaced and skipped.
			if(entityHouseTypePart.getxScale()!=0&&entityHouseTypePart.getyScale()!=0){
				float x=ivLocation.getWidth()*(float)entityHouseTypePart.getxScale();
				float y=ivLocation.getHeight()*(float)entityHouseTypePart.getyScale();
				drawMark(x,y);
			}
		}
		ivLocation.setImageBitmap(bitmapLocation);
	}

	private void initWidthHeight(ImageView iv,Bitmap bmp){
		// Width-to-height ratios decide which axis the plan fills. For example, a 1000x500 view
		// (2.0) with an 800x800 bitmap (1.0) gives a 500x500 rectangle with xDeviation 250.
		double ivScale=(double)iv.getWidth()/(double)iv.getHeight();
		Log.i("imageview size--->",iv.getWidth()+":"+iv.getHeight()+":"+ivScale);
		double bmpScale=(double)bmp.getWidth()/(double)bmp.getHeight();
		Log.i("bitmap size--->",bmp.getWidth()+":"+bmp.getHeight()+":"+bmpScale);
		if(ivScale>bmpScale){
			bmpRectwidth=iv.getHeight()*bmpScale;
			bmpRectheight=iv.getHeight();
			xDeviation=(((double)iv.getWidth()-bmpRectwidth)/2.0);
		}else{
			bmpRectwidth=iv.getWidth();
			bmpRectheight=iv.getWidth()/bmpScale;
			yDeviation=(((double)iv.getHeight()-bmpRectheight)/2.0);
		}
	}

	/**
	 * Draws a 30x30 square centred on the point, in the red overlay paint.
	 */
	private void drawMark(float x,float y){
		canvasLocation.drawRect(x-15.0f,y-15.0f,x+15.0f,y+15.0f,paintLocation);
	}

	/**
	 * 在图片上绘制区域图
	 * @param name ： 配置区域名称
	 * @param x ： 区域左边位置点的x轴
	 * @param y ： 区域上边位置点的y轴
	 * @param width ：区域宽度
	 * @param height ：区域高度
	 */
	private void drawDistrict(String name,float x,float y,float width,float height){

		// Outline is four red 5px lines. They are followed by a translucent black fill (alpha 100
		// of 255) and a red 30px label.
		paintLocation.setStrokeWidth(5);
		canvasLocation.drawLine((float) (x+xDeviation),(float)(y+yDeviation),(float)(x+xDeviation+width),(float)(y+yDeviation),paintLocation);
		canvasLocation.drawLine((float) (x+xDeviation),(float)(y+yDeviation),(float)(x+xDeviation),(float)(y+yDeviation+height),paintLocation);
		canvasLocation.drawLine((float) (x+xDeviation+width),(float)(y+yDeviation),(float)(x+xDeviation+width),(float)(y+yDeviation+height),paintLocation);
		canvasLocation.drawLine((float) (x+xDeviation),(float)(y+yDeviation+height),(float)(x+xDeviation+width),(float)(y+yDeviation+height),paintLocation);

		Paint paintRect1=new Paint();
		paintRect1.setColor(Color.BLACK);
		paintRect1.setAlpha(100);
		canvasLocation.drawRect((float) (x+xDeviation),(float)(y+yDeviation),(float)(x+xDeviation+width),(float)(y+yDeviation+height),paintRect1);
		Paint paintText=new Paint();
		paintText.setColor(Color.RED);
		paintText.setTextSize(30.0f);
		// The label is placed near the centre: shifted 30px left and 15px down to the baseline,
		// without measuring the text.
		canvasLocation.drawText(name,(float)(x+xDeviation-30.0+width/2.0f),(float)(y+yDeviation+15.0+height/2.0f),paintText);
		ivLocation.setImageBitmap(bitmapLocation);
	}

	/**
	 * Uses the same fitted rectangle and offsets as drawDistrict, so a touch matches what is
	 * drawn. The first district strictly containing the point wins.
	 */
	private void getPartId(float touchX,float touchY){
		for(int i=0;i<houseType.getListDistrict().size();i++){
			EntityHouseTypeDistrict entityHouseTypeDistrict= houseType.getListDistrict().get(i);
			float x= (float) (bmpRectwidth*entityHouseTypeDistrict.getX()+xDeviation);
			float y= (float) (bmpRectheight*entityHouseTypeDistrict.getY()+yDeviation);
			float width= (float) (bmpRectwidth*entityHouseTypeDistrict.getWidth());
			float height= (float) (bmpRectheight*entityHouseTypeDistrict.getHeight());
			if(touchX>x&&touchX<x+width&&touchY>y&&touchY<y+height){
				selectedPartId=entityHouseTypeDistrict.getPartId();
				break;
			}
		}
	}
}
