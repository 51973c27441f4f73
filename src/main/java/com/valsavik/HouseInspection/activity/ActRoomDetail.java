/*
 * Shows a plan image for the ban stored in preferences, with coloured problem marks and red region
 * boxes, beside a filterable list of the same problems, and keeps that ban's status for the
 * current tab in step with them. onCreate binds views, creates the DAOs and a layout listener,
 * then loads the plan path, configuration rows and problems. Once the plan view is laid out, the
 * listener builds a mutable bitmap and canvas that showmarklist and showquyu draw on, and onResume
 * redraws them after other screens close. A problem belongs to the current tab when classify
 * equals ActivityMainTab.tab + 1, and the same tab picks the ban's status, status2 or status3
 * column. Taps on the plan open nearby problems or start adding one, header popups set the filters
 * updatelist applies, and ban rows are saved by deleting and re-adding them.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterString;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Huxin;
import com.valsavik.HouseInspection.bean.Huxinquyu;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.bean.Project;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.db.HuxinquyuDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.db.ProjectDao;
import com.valsavik.HouseInspection.db.QuestionDao;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.util.UtilCommonAdapter;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.util.UtilViewHolder;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ActRoomDetail extends Activity {

	private ListView lv_list;
	private UtilCommonAdapter adapter;
	private TextView tv_part;
	private TextView tv_list;
	private TextView tv_position;
	private TextView tv_blockname;
	private TextView tv_status;
	private TextView tv_pass;
	private TextView tv_num;
	
	private LinearLayout ll_left;
	private LinearLayout ll_middle;
	private LinearLayout ll_right;
	
	private QuestionDao questionDao;
	private ProblemDao problemDao;
	private BanDao banDao;
	
	private List<EntityQuestion> quelist = new ArrayList<EntityQuestion>();
	/**
	 * Problems of the current tab that are not deleted and pass the status, part and position
	 * filters; the adapter is bound to this same list object, so it is cleared and refilled in
	 * place, never replaced.
	 */
	private List<Problem> problemList = new ArrayList<>();
	
	private PopupWindow winListQuestion;
	
	/**
	 * Index picked in the status popup: 0 means all, and n from 1 to 4 means problem status n - 1.
	 */
	private int bs_status = 0;
	/**
	 * True while the plan is shown and false while the list is shown; it also decides what the
	 * tv_pass button does.
	 */
	private boolean ifhuxintu = true;
	private TextView tv_notice;
	private String banid;
	/**
	 * Status of the ban for the current tab as read in findlistfirst; findquestion sets it to 2,
	 * and havenoquiesiton writes only when it is 2.
	 */
	private int banstatus;
	
	private RelativeLayout rlImage;
	private PhotoView ivLocation;
	private PhotoView ivContent;
	private Bitmap bitmapLocation = null;
	private Canvas canvasLocation = null;
	private Paint paintLocation = null;
	/**
	 * Fit and offset values filled by initWidthHeight; xDeviation and yDeviation are added to
	 * every point drawDistrict draws.
	 */
	private double bmpRectwidth = 0;
	private double bmpRectheight = 0;
	private double xDeviation = 0;
	private double yDeviation = 0;
	/**
	 * Vertical margin of the plan inside ivLocation, set by showquyu and used to turn region Y
	 * fractions into bitmap pixels.
	 */
	private float topmargin;
	private String imagepath = "";
	private String huxintupath;
	private PeizhiDao peizhiDao;
	private List<Peizhi> peizhiList = new ArrayList<>();
	/**
	 * Part and position filters; the literal 全部 turns a filter off, and any other value must equal
	 * the problem's part or position exactly.
	 */
	private String bs_part = "全部";
	private String bs_position = "全部";
	
	/**
	 * Regions drawn by the last showquyu, at most one per configuration; the tap handler hit-tests
	 * against this list, so it stays empty until the plan has been laid out.
	 */
	private List<Huxinquyu> huxinquyuList = new ArrayList<>();
	
	private Peizhi peizhi;
	private boolean firstresume = true;
	/**
	 * Whether the ban may be passed; cleared by any open problem (status 0, 1 or 2) seen in
	 * findlistfirst, autopassstatus or while the list adapter renders a row, and read by
	 * checkpass.
	 */
	private boolean ifcanpass = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.actroomdetial);	
		// initView must run first because initData attaches a listener to ivLocation, and initData
		// must precede initEvent because findlistfirst uses the DAOs it creates.
		initView();
		initData();
		initEvent();
	}


	/**
	 * 此处重写onresume，目的解决在其它页面回退的时候这里的listview不进行刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume because the bitmap, canvas and paint only exist after the
		// first layout pass; later resumes reload the list and, over a clean copy of the plan,
		// redraw the marks and regions. Without the plan file nothing is drawn, as in layout.
		if(!firstresume){
			// Refilling problemList first makes the redraw below use the current filters.
			updatelist();
			Bitmap plan = UtilMethord.getLoacalBitmap(imagepath);
			if(plan!=null&&canvasLocation!=null){
				canvasLocation.drawBitmap(Bitmap.createScaledBitmap(plan, bitmapLocation.getWidth(), bitmapLocation.getHeight(), true), 0, 0, null);
				showmarklist();
				showquyu();
			}
		}
		firstresume = false;
	}
	private void initEvent() {
		HuxinDao huxinDao = new HuxinDao(this);
		huxinDao.listAll();
		// The plan id comes from preferences with default 0; SearchBy must return a row, or get(0)
		// throws.
		String huxinid = UtilSP.get(this, "huxinid", 0).toString();
		List<Huxin> huxinList = huxinDao.SearchBy("id", Integer.valueOf(huxinid));
		imagepath = huxinList.get(0).getImagepath();
		huxintupath = huxinList.get(0).getImagepath();
		peizhi = new Peizhi();
		peizhiDao = new PeizhiDao(this);
		// Configuration rows of this plan; they feed the region boxes and the part popup.
		peizhiList = peizhiDao.SearchBy("huxinid", huxinid);
		
		ll_left.setOnClickListener(mOnclickListen);
		ll_middle.setOnClickListener(mOnclickListen);
		ll_right.setOnClickListener(mOnclickListen);
		tv_list.setOnClickListener(mOnclickListen);
		
		// Loads the problems and creates the adapter before the item listener below starts
		// indexing problemList.
		findlistfirst();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	        	Intent intent = new Intent(ActRoomDetail.this, ActQuestionDetail.class);
				// The row position indexes problemList directly, which holds because the adapter
				// displays that same list.
				intent.putExtra("id", problemList.get(position).getId());
				startActivity(intent);
			}
		});
		tv_pass.setOnClickListener(mOnclickListen);
		ivLocation.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// x and y are PhotoView's tap position as fractions of the image's width and
				// height, the same 0 to 1 scale stored in region and problem coordinates.
				Float oldx = x;
				Float oldy = y;
				boolean ifhavequestion = false;
				Float cx;
				Float cy;
				String part = "";
				String typename = "";
				// A tap is inside a region when x - X1 and y - Y1 are both positive and below X2
				// and Y2; for x = 0.5, X1 = 0.3 and X2 = 0.4, cx = 0.2 falls inside. With
				// overlapping regions the last match wins; with none, part and typename stay
				// empty.
				for(int j = 0;j<huxinquyuList.size();j++){
					Huxinquyu quyu = huxinquyuList.get(j);
					cx = oldx - Float.valueOf(quyu.getX1());							
					cy = oldy - Float.valueOf(quyu.getY1());			
					Float width = Float.valueOf(quyu.getX2());							
					Float height = Float.valueOf(quyu.getY2());	
					if(cx>0&&cy>0&&cx<width&&cy<height ){
						peizhi = peizhiDao.SearchBy("id", ""+quyu.getPeizhiid()).get(0);
						part = peizhi.getPeizhiname();
						typename = peizhi.getBantypename();
					}
				}
				
				// Every problem whose mark lies within clickwidth of the tap on both axes opens
				// its own detail screen, so overlapping marks open several; problems with no
				// stored X are skipped.
				for(int i = 0;i<problemList.size();i++){
					Problem pb = problemList.get(i);
					if(pb.getLanx()!=null&&!pb.getLanx().equals("")) {
						cx = oldx - Float.valueOf(pb.getLanx());							
						cy = oldy - Float.valueOf(pb.getLany());			
						cx = Math.abs(cx);									
						cy = Math.abs(cy);									
						if(cx<clickwidth&&cy<clickwidth){
							ifhavequestion = true;
							//显示问题详情
							Intent intent = new Intent(ActRoomDetail.this, ActQuestionDetail.class);
							intent.putExtra("id", problemList.get(i).getId());
							startActivity(intent);
						}
					}
				}
				// Only a tap that hits no mark adds a problem, passing the tap fractions as
				// strings together with the region's part and type name.
				if(!ifhavequestion){
					Intent intent = new Intent(ActRoomDetail.this, ActAddquestion.class);
					intent.putExtra("x", ""+oldx);
					intent.putExtra("y", ""+oldy);
					intent.putExtra("part", part);
					intent.putExtra("typename", typename);
					startActivity(intent);
				}
				
			}
		});
	}
	
	/**
	 * @Description 当db中有数据问题后，在概图上显示哪里有问题出现
	 */
	private void showmarklist() {
		Bitmap bitmap = UtilMethord.getLoacalBitmap(imagepath);
		// Local margin that shadows the field: half the view height left over once the plan is
		// scaled to the view width. A 2000x1000 plan in a 1000x1200 view is 500 tall, so the
		// margin is (1200 - 500) / 2 = 350.
		float topmargin = (float) ((ivLocation.getHeight()-(float)bitmap.getHeight()/bitmap.getWidth()*ivLocation.getWidth())/2.0);
		initWidthHeight(ivLocation,UtilMethord.getLoacalBitmap(imagepath));
		// An empty list with no filter set counts as no open problems, so the ban may fall back
		// from status 2 to 1; a filter may hide open ones.
		if(problemList.size()!=0){
			tv_num.setText("问题总数："+problemList.size());
		}else if(bs_status==0&&bs_part.equals("全部")&&bs_position.equals("全部")){
			//没有问题，则没有不合格
			havenoquiesiton();
		}
		boolean havenopassquestion = false;
		// Each problem in status 0, 1 or 2 sets havenopassquestion whether or not it has
		// coordinates; only problems with both coordinates are drawn.
		for(int i = 0;i<problemList.size();i++){
			Problem pb = problemList.get(i);
			if(pb.getLanx()!=null){
				if(pb.getLanx().equals("")|pb.getLany().equals("")){
					switch(pb.getStatus()){
						case 0:
							//待审核
							havenopassquestion = true;
							break;
						case 1:
							//待整改
							havenopassquestion = true;
							break;
						case 2:
							//待复验
							havenopassquestion = true;
							break;
						case 3:
							break;
						// case4的时候就不管了，不用修改ban表的状态
						case 4:
							
							break;
						default:
							break;
					}
				}						
				else {
					// Fractions become pixels on bitmapLocation, which measures view width by view
					// height minus twice the margin; with the numbers above, lany 0.5 gives y =
					// 500 * 0.5 = 250.
					float xLocation = ivLocation.getWidth()*Float.valueOf(pb.getLanx());
					float yLocation = (float) ((ivLocation.getHeight()-topmargin*2)*Float.valueOf(pb.getLany()));
					// Colour by status: 0 yellow, 1 red, 2 green, 3 blue, 4 gray; any other status
					// keeps the paint's previous colour.
					switch(pb.getStatus()){
						case 0:
							paintLocation.setColor(getResources().getColor(R.color.roomyellow));
							//待审核
							havenopassquestion = true;
							break;
						case 1:
							paintLocation.setColor(getResources().getColor(R.color.roomred));
							//待整改
							havenopassquestion = true;
							break;
						case 2:
							paintLocation.setColor(getResources().getColor(R.color.green));
							//待复验
							havenopassquestion = true;
							break;
						case 3:
							paintLocation.setColor(getResources().getColor(R.color.blue));
							break;
						// case4的时候就不管了，不用修改ban表的状态
						case 4:
							paintLocation.setColor(getResources().getColor(R.color.gray_line));
							break;
						default:
							break;
					}
					if(xLocation != 0){									// 当Lanx为0时，说明没标定过问题，不能画点
						drawMark(xLocation, yLocation);
					}
					// Sets the bitmap again so the view shows the circle just drawn.
					ivLocation.setImageBitmap(bitmapLocation);
				}
			}else {
				switch(pb.getStatus()){
				case 0:
					//待审核
					havenopassquestion = true;
					break;
				case 1:
					//待整改
					havenopassquestion = true;
					break;
				case 2:
					//待复验
					havenopassquestion = true;
					break;
				case 3:
					break;
				// case4的时候就不管了，不用修改ban表的状态
				case 4:
					
					break;
				default:
					break;
				}
			}
		}
		// Any open problem in the filtered list moves the ban to status 2 for this tab.
		if(havenopassquestion){
			findquestion();
		}
	}
	/**
	 * @Description 根据户型区域进行红色方框标注
	 */
	@SuppressWarnings("unchecked")
	private void showquyu(){
		Bitmap bitmap = UtilMethord.getLoacalBitmap(imagepath);
		// Unlike showmarklist this writes the topmargin field, which the region Y conversion below
		// reads.
		topmargin = (float) ((ivLocation.getHeight()-(float)bitmap.getHeight()/bitmap.getWidth()*ivLocation.getWidth())/2.0);
		initWidthHeight(ivLocation,UtilMethord.getLoacalBitmap(imagepath));
		// Rebuilt on each call, so the redraws in onResume do not add duplicate entries for the
		// tap handler.
		huxinquyuList.clear();
		for(int i = 0;i<peizhiList.size();i++){
			int peizhiid = peizhiList.get(i).getId();
			Huxinquyu x1= new Huxinquyu();												
			HuxinquyuDao huxinquyuDao = new HuxinquyuDao(this);
			List<Huxinquyu> searchList = new ArrayList<>();
			// Configurations without region rows, or marked deleted, get no box and stay out of
			// huxinquyuList.
			if(huxinquyuDao.SearchBy("peizhiid", peizhiid)!=null&&huxinquyuDao.SearchBy("peizhiid", peizhiid).size()!=0){
				if(peizhiList.get(i).getIsdelete() == 0){
					// Falls back to the first row when no row is undeleted; an exception while
					// scanning keeps whichever row was chosen so far.
					Huxinquyu huxinquyu = (Huxinquyu) huxinquyuDao.SearchBy("peizhiid", peizhiid).get(0);
					//如果存在多条数据，取最后一个未删除的
					try {
						for(int j = 0;j<huxinquyuDao.SearchBy("peizhiid", peizhiid).size();j++){
							Huxinquyu hq = (Huxinquyu) huxinquyuDao.SearchBy("peizhiid", peizhiid).get(j);
							if(hq.getIsdelete() == 0){
								huxinquyu = hq;
							}
						}
					} catch (Exception e) {}
					
					huxinquyuList.add(huxinquyu);
					//设置配置方框
					float xLocation = ivLocation.getWidth()*Float.valueOf(huxinquyu.getX1());
					float yLocation = (float) ((ivLocation.getHeight()-topmargin*2)*Float.valueOf(huxinquyu.getY1())-topmargin);
					float x2 = ivLocation.getWidth()*Float.valueOf(huxinquyu.getX2());
					float y2 = (float) ((ivLocation.getHeight()-topmargin*2)*Float.valueOf(huxinquyu.getY2()));
					Float width = x2-xLocation;
					Float height = y2-yLocation;
					if(width<0){
						width = -width;
					}
					if(height<0){
						height = -height;
					}
					Log.e("tag_p", ""+peizhiList.get(i).getPeizhiname()+"_"+peizhiList.get(i).getId()+"");
					drawDistrict(peizhiList.get(i).getPeizhiname(),xLocation,yLocation,x2,y2);				
					ivLocation.setImageBitmap(bitmapLocation);
				}
			}
		}
	}
	/**
	 * 初始化的时候做两件事，一个是设置问题问题红点，一个是提出问题也就是listview的显示
	 */
	private void findlistfirst() {
		// The ban id comes from preferences as a string; it is used as a string key for problems
		// and parsed to an int for ban lookups.
		banid = UtilSP.get(this, "banid", 0).toString();
		List<Problem> proList = problemDao.SearchBy("banid", banid);
		// This count covers every problem of the ban, other tabs and deleted ones included;
		// showmarklist later overwrites it with the filtered count.
		tv_num.setText("问题总数："+proList.size());
		Ban ban1 = banDao.SearchBy("id", Integer.valueOf(banid)).get(0);
		ProjectDao projectDao = new ProjectDao(this);
		// Records in preferences whether the ban's project has class_project equal to 1.
		Project project = (Project)projectDao.SearchBy("customerid", ban1.getCustomerid()).get(0);
		if(project.getClass_project() == 1){
			UtilSP.put(this, "class", "1");
		}else{
			UtilSP.put(this, "class", "0");
		}
		problemList.clear();
		for (int i = 0; i < proList.size(); i++) {
			Problem problem = proList.get(i);
			// Keeps only this tab's undeleted problems; the filters start at 全部, so nothing else
			// is dropped here.
			if(problem.getClassify() == ActivityMainTab.tab+1 && problem.getIsdelete() == 0){
				problemList.add(problem);
			}
		}
		Log.e("tag", "findlistfirst");
		// Any open problem hides the pass button and blocks passing.
		for(int i = 0;i<problemList.size();i++){
			Problem model = problemList.get(i);
			//此处没有判断红点了，在listview中都加进来就行了
			switch(model.getStatus()){
				case 0:
					//待审核
					ifcanpass = false;
					tv_pass.setVisibility(View.GONE);
					break;
				case 1:
					//待整改
					ifcanpass = false;
					tv_pass.setVisibility(View.GONE);
					break;
				case 2:
					//待复验
					ifcanpass = false;
					tv_pass.setVisibility(View.GONE);
					break;
				case 3:
					break;
				case 4:
					break;
				default:
					break;
			}
		}
		showListViewModel();
		Ban ban = banDao.SearchBy("id", Integer.valueOf(banid)).get(0);
		String roomname = UtilSP.get(this, "blockname", "").toString();
		tv_blockname.setText(roomname+ban.getBan_room());
		// Picks the ban's status column for the tab; for a tab outside 0 to 2, banstatus keeps its
		// previous value.
		switch(ActivityMainTab.tab){
		case 0:
			banstatus = ban.getStatus();
			break;
		case 1:
			banstatus = ban.getStatus2();
			break;
		case 2:
			banstatus = ban.getStatus3();
			break;
		}
		// May pass the ban at once when every problem of this tab is closed.
		autopassstatus();
		// Final button state: tab 0 hides it even if shown above, tab 2 always shows it labelled
		// 接待信息, and tab 1 keeps what the status checks left.
		switch(ActivityMainTab.tab){
		case 0:
			tv_pass.setVisibility(View.GONE);		
			break;
		case 1:
			break;
		case 2:
			tv_pass.setText("接待信息");
			tv_pass.setVisibility(View.VISIBLE);		
			break;
		}
	}
	/**
	 * Passes the ban only when at least one non-deleted problem of this tab exists (whatever the
	 * filters show) and none is in status 0, 1 or 2. With none nothing is written and ifcanpass
	 * keeps its previous value.
	 */
	private void autopassstatus(){
		//必须除去删除的数据了
		List<Problem> banProblems = problemDao.SearchBy("banid", banid);
		if(banProblems!=null)
		{
			ArrayList<Problem> proreallist = new ArrayList<Problem>();
		proreallist.clear();
		// Reads every problem of the ban, ignoring the on-screen filters, and keeps this tab's
		// undeleted ones.
		for(int j = 0;j<banProblems.size();j++){
			Problem pb = banProblems.get(j);
			if(pb.getIsdelete() == 0 && pb.getClassify()==ActivityMainTab.tab+1){
				proreallist.add(pb);
			}
		}
		if(proreallist.size()>0){
		ifcanpass = true;		
		for(int i = 0;i<proreallist.size();i++){
			Problem model = proreallist.get(i);
			switch(model.getStatus()){
			case 0:
				//待审核
				ifcanpass = false;
				break;
			case 1:
				//待整改
				ifcanpass = false;
				Log.e("tag", ""+ifcanpass);
				break;
			case 2:
				//待复验
				ifcanpass = false;
				break;
			case 3:
				break;
			case 4:
				break;
			default:
				break;
		}
		}
		if(ifcanpass){
			//把状态改成已通过
			Ban ban = banDao.SearchBy("id", Integer.valueOf(banid)).get(0);
			ban.setUpdate_flag(2);
			switch(ActivityMainTab.tab){
			case 0:
				ban.setStatus(3);
				break;
			case 1:
				ban.setStatus2(3);
				break;
			case 2:
				ban.setStatus3(3);
				break;
			}
			// The row is replaced by delete then add, with update_flag 2 set on the copy.
			banDao.delete(banid);
			banDao.add(ban);
			Log.e("tag", "auto通过");
			tv_pass.setVisibility(View.GONE);
		}
		}
		}
		
	}
	/**
	 * Runs for the pass button in plan view: while ifcanpass is true it sets this tab's status to
	 * 3, replaces the row and closes the screen, otherwise it only logs. With no problems
	 * ifcanpass keeps its initial true, so the ban passes.
	 */
	private void checkpass(){
		if(ifcanpass){
			//把状态改成已通过
			Ban ban = banDao.SearchBy("id", Integer.valueOf(banid)).get(0);
			ban.setUpdate_flag(2);
			switch(ActivityMainTab.tab){
			case 0:
				ban.setStatus(3);
				break;
			case 1:
				ban.setStatus2(3);
				break;
			case 2:
				ban.setStatus3(3);
				break;
			}
			banDao.delete(banid);
			banDao.add(ban);
			finish();
			Log.e("tag", "可以通过");
		}else{
			Log.e("tag", "不能通过");
		}
	}
	/**
	 * Sets this tab's status to 2, saves the row by delete and add, and records 2 in banstatus so
	 * that a later empty, unfiltered list can revert it to 1 through havenoquiesiton.
	 */
	private void findquestion(){
		Ban ban = banDao.SearchBy("id", Integer.valueOf(banid)).get(0);
		ban.setUpdate_flag(2);
		switch(ActivityMainTab.tab){
		case 0:
			ban.setStatus(2);
			break;
		case 1:
			ban.setStatus2(2);
			break;
		case 2:
			ban.setStatus3(2);
			break;
		}
		banDao.delete(banid);
		banDao.add(ban);
		banstatus = 2;
	}
	/**
	 * Moves this tab's status from 2 back to 1 when no problems remain; any other banstatus leaves
	 * the row untouched.
	 */
	private void havenoquiesiton(){
		Ban ban = banDao.SearchBy("id", Integer.valueOf(banid)).get(0);
		if(banstatus==2){
			ban.setUpdate_flag(2);
			switch(ActivityMainTab.tab){
			case 0:
				ban.setStatus(1);
				break;
			case 1:
				ban.setStatus2(1);
				break;
			case 2:
				ban.setStatus3(1);
				break;
			}
			banDao.delete(banid);
			banDao.add(ban);
		}
	}
	private void initData() {
		questionDao = new QuestionDao(this);
		problemDao = new ProblemDao(this);
		banDao = new BanDao(this);
		
		/* 在第一次加载概图的时候，设置Bitmap相关参数，一次性设定，以后直接使用 */
		ivLocation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				Log.e("tag", "onGlobalLayout");
				// The null check makes the setup run once, although the listener stays registered
				// and fires on every layout; if the plan file does not decode nothing is built,
				// and onResume then skips drawing as well.
				if (bitmapLocation == null ||
						canvasLocation == null) {
					Bitmap bitmap = UtilMethord.getLoacalBitmap(imagepath);
					if(bitmap!=null){
					// 设置标点图片，因为概图与户型图是一样的，所以直接用户型图来作标点
					int topmargin = (int) ((ivLocation.getHeight()-(float)bitmap.getHeight()/bitmap.getWidth()*ivLocation.getWidth())/2);
					// The copy yields a mutable ARGB_8888 bitmap, which a Canvas needs in order to
					// draw on it.
					bitmapLocation = Bitmap.createScaledBitmap(UtilMethord.decodeBitmap(
							huxintupath, ivLocation.getWidth(),
							ivLocation.getHeight()-topmargin*2), ivLocation.getWidth(),
							ivLocation.getHeight()-topmargin*2, true).copy(Bitmap.Config.ARGB_8888, true);
					canvasLocation = new Canvas(bitmapLocation);
					canvasLocation.drawBitmap(bitmapLocation, 0, 0, null);
					
					// 标点工具
					paintLocation = new Paint();
					paintLocation.setColor(Color.RED);
					
					//根据问题点的数量，进行显示
					showmarklist();
					//把方框画上去
					showquyu();
					}
				}
			}
		});
	}

	private void initView() {
		ivContent = (PhotoView) findViewById(R.id.iv_activity_house_type_content);		
		tv_status = (TextView) findViewById(R.id.tv_status);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_part= (TextView) findViewById(R.id.tv_part);
		tv_position= (TextView) findViewById(R.id.tv_position);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_middle = (LinearLayout) findViewById(R.id.ll_middle);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_list = (TextView) findViewById(R.id.tv_list);
	
		tv_blockname = (TextView) findViewById(R.id.tv_blockname);
		ivLocation = (PhotoView) findViewById(R.id.iv_activity_house_type_location);
		tv_pass = (TextView) findViewById(R.id.tv_pass);
		rlImage = (RelativeLayout) findViewById(R.id.rl_activity_house_type_image);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_num = (TextView) findViewById(R.id.tv_num);
	}

	/**
	 * Creates the adapter once, bound to problemList; later calls only notify it through
	 * onDataChange.
	 */
	private void showListViewModel() {
		if (adapter == null) {
			adapter = new UtilCommonAdapter<Problem>(ActRoomDetail.this, problemList, R.layout.adapter_problem) {
				
				@Override
				public void convert(UtilViewHolder holder, Problem model) {
					ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
					holder.setText(R.id.tv_part, model.getPart());
					holder.setText(R.id.tv_describe, model.getDescribe());
					// Besides choosing the status icon, rendering an open problem row clears
					// ifcanpass, so rows shown in list view can block checkpass.
					switch(model.getStatus()){
						case 0:
							//待审核
							iv_img.setImageResource(R.drawable.yellow3x);
							ifcanpass = false;
							break;
						case 1:
							//待整改
							iv_img.setImageResource(R.drawable.red3x);
							ifcanpass = false;
							break;
						case 2:
							//待复验
							iv_img.setImageResource(R.drawable.green3x);
							ifcanpass = false;
							break;
						case 3:
							iv_img.setImageResource(R.drawable.blue3x);
							break;
						case 4:
							iv_img.setImageResource(R.drawable.gray3x);
							break;
						default:
							break;
					}
				}
				
			};
			lv_list.setAdapter(adapter);
		}
		else {
			adapter.onDataChange(problemList);
		}
		
	}
	/**
	 * Half-size, in tap fractions, of the square around a mark that counts as hitting it; 0.02
	 * until drawMark first runs.
	 */
	private  Double clickwidth = 0.02;
	/**
	 * The radius shrinks one pixel per four problems, from 20 down to 5 by integer division: 10
	 * problems give 20 - 2 = 18, and 80 give 0, raised to 5. clickwidth follows as 0.002 * r, e.g.
	 * 0.036 for r = 18, and keeps the last drawn radius.
	 */
	private void drawMark(float x, float y) {
			int problemnums = problemList.size();
			//酌情把半径缩小
			int r = 20-problemnums/4;
			if(r<5){
				r=5;
			}
			//按照半径的大小，定义按圆的时候点击的大小的区域
			clickwidth = 0.002*r;
			canvasLocation.drawCircle(x, y, r, paintLocation);
	}
	/**
	 * Draws four 5-pixel red lines forming a rectangle from (x, y) spanning width and height,
	 * every point shifted by xDeviation and yDeviation, then a nearly transparent white fill and
	 * the label in 30-pixel red text placed 30 pixels left of and 15 below the centre. It leaves
	 * paintLocation red, which later marks with an unlisted status reuse.
	 */
	private void drawDistrict(String text,float x,float y,float width,float height) {
		paintLocation.setStrokeWidth(5);
		paintLocation.setColor(Color.RED);
		canvasLocation.drawLine((float)(x+xDeviation), (float)(y+yDeviation), (float)(x+xDeviation+width), (float)(y+yDeviation), paintLocation);
		canvasLocation.drawLine((float)(x+xDeviation), (float)(y+yDeviation), (float)(x+xDeviation), (float)(y+yDeviation+height), paintLocation);
		canvasLocation.drawLine((float)(x+xDeviation+width), (float)(y+yDeviation), (float)(x+xDeviation+width), (float)(y+yDeviation+height), paintLocation);
		canvasLocation.drawLine((float)(x+xDeviation), (float)(y+yDeviation+height), (float)(x+xDeviation+width), (float)(y+yDeviation+height), paintLocation);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAlpha(10);
		canvasLocation.drawRect((float)(x+xDeviation), (float)(y+yDeviation), (float)(x+xDeviation+width), (float)(y+yDeviation+height), paint);
	
		Paint paintText = new Paint();
		paintText.setColor(Color.RED);
		paintText.setTextSize(30);
		canvasLocation.drawText(text, (float)(x+xDeviation-30.0+width/2), (float)(y+yDeviation+15.0+height/2), paintText);
		ivLocation.setImageBitmap(bitmapLocation);
	}
	/**
	 * Draws only one red 5-pixel line from (x, y) to (x2, y2), both shifted by the offsets, then
	 * shows the bitmap again.
	 */
	private void drawDistricttest(String text,float x,float y,float x2,float y2) {
		paintLocation.setStrokeWidth(5);
		paintLocation.setColor(Color.RED);
		canvasLocation.drawLine((float)(x+xDeviation), (float)(y+yDeviation), (float)(x2+xDeviation), (float)(y2+yDeviation), paintLocation);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAlpha(10);
	
		Paint paintText = new Paint();
		paintText.setColor(Color.RED);
		paintText.setTextSize(30);
		ivLocation.setImageBitmap(bitmapLocation);
	}
	/**
	 * Works out where an image fitted inside the view sits: a view wider than the image fills the
	 * height, with xDeviation half the spare width; otherwise the image fills the width and
	 * yDeviation is half the spare height. For a 1000x1200 view and a 1000x800 image the ratios
	 * are 0.83 and 1.25, so height is 800 and yDeviation 200. Each branch writes only one offset,
	 * so the other keeps its earlier value.
	 */
	private void initWidthHeight(ImageView ivLocation, Bitmap bitmap) {
		// 根据缩放类型计算两类偏移量
		double ivScale = ivLocation.getWidth() / (double)ivLocation.getHeight();
		double bmpScale = bitmap.getWidth() / (double)bitmap.getHeight();
		if (ivScale > bmpScale) {
			bmpRectwidth = ivLocation.getHeight() * bmpScale;
			bmpRectheight = ivLocation.getHeight();
			xDeviation = (ivLocation.getWidth() - bmpRectwidth) / 2;
		}
		else {
			bmpRectwidth = ivLocation.getWidth();
			bmpRectheight = ivLocation.getWidth() / bmpScale;
			yDeviation = (ivLocation.getHeight() - bmpRectheight) / 2;
		}
		// A positive xDeviation becomes a negative yDeviation of xDeviation / imageHeight *
		// imageWidth * 2, and xDeviation is reset, leaving it at zero for drawDistrict.
		if(xDeviation>0){
			yDeviation = -xDeviation/bitmap.getHeight()*bitmap.getWidth()*2;
			xDeviation = 0;
		}		
	}
	private View.OnClickListener mOnclickListen = new View.OnClickListener() {

		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// On tab 2 the button opens the problem list in plan view. Elsewhere it passes the ban
			// in plan view; in list view it adds a problem on every tab.
			case R.id.tv_pass:
				//通过,只有是问题管理的时候才是这个，否则就是去写户型图
				if(ActivityMainTab.tab == 2 && ifhuxintu){
					Intent intent = new Intent(ActRoomDetail.this, QuestionListActivity.class);
					intent.putExtra("banid", banid);
					startActivity(intent);
				}else{
					if(ifhuxintu){
						checkpass();
					}else{
						Intent intent = new Intent(ActRoomDetail.this, ActAddquestion.class);
						startActivity(intent);
						}		
				}
				break;
				case R.id.ll_left:
					//当前状态
					getWindowListQuestion(ActRoomDetail.this, v, 0);
					break;
				case R.id.ll_middle:
					//部位
					 getWindowListpart(ActRoomDetail.this, v, 0);
					break;
				case R.id.ll_right:
					//位置
					 getWindowListposition(ActRoomDetail.this, v, 0);
					break;
				case R.id.tv_list:
					//切换列表显示
					if(ifhuxintu){
						lv_list.setVisibility(View.VISIBLE);
						//户型图和方框也要隐藏
						ivContent.setVisibility(View.GONE);
						ivLocation.setVisibility(View.GONE);
						rlImage.setVisibility(View.GONE);
						//隐藏完成
						ifhuxintu = false;
						tv_list.setText("户型图");
						//左边当前状态变为新增问题
						tv_pass.setText("新增问题");
						tv_pass.setVisibility(View.VISIBLE);
						//设置问题总数隐藏，改成提示语
						tv_notice.setVisibility(View.GONE);
						tv_num.setVisibility(View.GONE);
					}else{
						lv_list.setVisibility(View.GONE);
						ivContent.setVisibility(View.VISIBLE);
						ivLocation.setVisibility(View.VISIBLE);
						rlImage.setVisibility(View.VISIBLE);
						tv_notice.setVisibility(View.VISIBLE);
						tv_num.setVisibility(View.VISIBLE);
						//显示完成
						ifhuxintu = true;
						tv_list.setText("    列表");
						//左边设备状态变为显示“没有问题检查通过”
						tv_pass.setText(ActivityMainTab.tab == 2 ? "接待信息" : "没有问题检查通过");
						//判断页面状态，如果是分部分项继续控制
						// As on opening: tab 0 never shows the button, tab 2 always shows 接待信息.
						if(ActivityMainTab.tab == 0 || (!ifcanpass && ActivityMainTab.tab != 2))
						tv_pass.setVisibility(View.GONE);
						tv_notice.setVisibility(View.VISIBLE);
					}
					break;
			default:
				break;
			}
		}
	};
	/**
	 * 数据库中数据更新，包括是初始化设置，调用该事件刷新页面
	 */
	private void updatelist(){
		List<Problem> proList;
		problemList.clear();
		// A bs_status of n above 0 queries status n - 1, so picking 待整改 at index 2 fetches status
		// 1; 已通过 at index 4 fetches status 3, and status 4 cannot be picked on its own.
		if(bs_status!=0){
			proList = problemDao.SearchBytwo("banid",banid, "status", ""+(bs_status-1));
		}
		else{
			proList= problemDao.SearchBy("banid", banid);
		}
		for (int i = 0; i < proList.size(); i++) {
			Problem pro = proList.get(i);
			boolean ifadd,ifadd2;
			ifadd = true;
			ifadd2 = true;
			// A problem stays only if it matches both the part and position filters (全部 matches
			// anything), belongs to this tab and is not deleted.
			if(bs_part.equals("全部")){
				
			}else{
				if(pro.getPart().equals(bs_part)){
						
				}else{
					ifadd = false;
				}
			}
			if(bs_position.equals("全部")){
				
			}else{
				if(pro.getPosition().equals(bs_position)){
					
				}else{
					ifadd2 = false;
				}
			}
			if(ifadd && ifadd2 && pro.getClassify()==ActivityMainTab.tab+1 && pro.getIsdelete() == 0){
				problemList.add(pro);
			}
		}
		// The adapter must exist, which findlistfirst ensures before any filter can run; the plan
		// marks are not redrawn here, so filters change the plan only at the next onResume.
		adapter.onDataChange(problemList);
		// Re-evaluates the automatic pass on all of this tab's problems of the ban, not on the
		// filtered list.
		autopassstatus();
		Log.e("tag", "update1");
	}
	/**
	 * 水平View消项列表显示
	 */
	private void initWindowListQuestion(Context context, View view, int position){
			// All three popups share winListQuestion; it is nulled after an item is picked or the
			// popup is touched, so getWindowList* then sees no popup showing.
			View viewListQusetion = ((LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_question, null, false);
			ListView listView = (ListView)viewListQusetion.findViewById(R.id.lv_view_list_question);
	        final List<String> eqlist = new ArrayList<String>();
	        eqlist.add("全部");
	        eqlist.add("待审核");
	        eqlist.add("待整改");
	        eqlist.add("待复验");
	        eqlist.add("已通过");
	        
	        AdapterString adapterQuestion = new AdapterString(this, eqlist);
	        listView.setAdapter(adapterQuestion);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
					Log.e("tag", "onitemclick"+position);
					// The item index itself becomes bs_status, so the label order here must match
					// the status mapping in updatelist.
					bs_status = position;
					updatelist();
					winListQuestion.dismiss();
					winListQuestion = null;
					tv_status.setText(eqlist.get(position));
				}
			});
	        winListQuestion = new PopupWindow(viewListQusetion, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
	        winListQuestion.showAsDropDown(view, 0, 0);
	        // A touch that reaches the popup's root view dismisses it; returning false does not
	        // consume the event.
	        viewListQusetion.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (winListQuestion != null && winListQuestion.isShowing()) {
						winListQuestion.dismiss();
						winListQuestion = null;
					}
					return false;
				}
			});
	}
	/**
	 * Position choices are fixed labels compared verbatim with each problem's position.
	 */
	private void initWindowListposition(Context context, View view, int position){
		View viewListQusetion = ((LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_question, null, false);
		ListView listView = (ListView)viewListQusetion.findViewById(R.id.lv_view_list_question);
        final List<String> eqlist = new ArrayList<String>();
        eqlist.add("全部");
        eqlist.add("土建");
        eqlist.add("遮阳");
        
        AdapterString adapterQuestion = new AdapterString(this, eqlist);
        listView.setAdapter(adapterQuestion);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				Log.e("tag", "onitemclick"+position);
				bs_position = eqlist.get(position);
				updatelist();
				winListQuestion.dismiss();
				winListQuestion = null;
				tv_position.setText(eqlist.get(position));
			}
		});
        winListQuestion = new PopupWindow(viewListQusetion, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        winListQuestion.showAsDropDown(view, 0, 0);
        viewListQusetion.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (winListQuestion != null && winListQuestion.isShowing()) {
					winListQuestion.dismiss();
					winListQuestion = null;
				}
				return false;
			}
		});

	}
	/**
	 * Part choices are 全部 followed by every configuration name of this plan, compared with each
	 * problem's part.
	 */
	private void initWindowListpart(Context context, View view, int position){
		View viewListQusetion = ((LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_question, null, false);
		ListView listView = (ListView)viewListQusetion.findViewById(R.id.lv_view_list_question);
        final List<String> eqlist = new ArrayList<String>();
        eqlist.add("全部");
        for (int i = 0; i < peizhiList.size(); i++) {
        	eqlist.add(peizhiList.get(i).getPeizhiname());
		}
        
        AdapterString adapterQuestion = new AdapterString(this, eqlist);
        listView.setAdapter(adapterQuestion);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				bs_part = eqlist.get(position);
				updatelist();
				winListQuestion.dismiss();
				winListQuestion = null;
				tv_part.setText(eqlist.get(position));
			}
		});
        winListQuestion = new PopupWindow(viewListQusetion, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        winListQuestion.showAsDropDown(view, 0, 0);
        viewListQusetion.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (winListQuestion != null && winListQuestion.isShowing()) {
					winListQuestion.dismiss();
					winListQuestion = null;
				}
				return false;
			}
		});

	}
	/**
	 * A tap while a popup is showing only dismisses it; otherwise a new popup opens.
	 */
	private void getWindowListQuestion(Context context, View view, int position){
		if (winListQuestion != null && winListQuestion.isShowing()) {
			winListQuestion.dismiss();
		}
		else {
			initWindowListQuestion(context, view, position);
		}
	}
	private void getWindowListpart(Context context, View view, int position){
		if (winListQuestion != null && winListQuestion.isShowing()) {
			winListQuestion.dismiss();
		}
		else {
			initWindowListpart(context, view, position);
		}
	}
	private void getWindowListposition(Context context, View view, int position){
		if (winListQuestion != null && winListQuestion.isShowing()) {
			winListQuestion.dismiss();
		}
		else {
			initWindowListposition(context, view, position);
		}
	}
	
    /**
     * Takes a View so it fits the click-handler signature; the view is ignored and the activity
     * closes.
     */
    public void finish(View view) {
        finish();
    }
}
