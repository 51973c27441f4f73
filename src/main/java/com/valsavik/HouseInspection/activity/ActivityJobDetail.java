/*
 * Shows one inspection task, passed in as the "job" extra, and lets the inspector edit the contact
 * name, areas, storey and contract photo, and list recorded problems grouped by part. Most edits
 * are saved to the local database. The matching Customer row is read, given update_flag 2, deleted
 * and added back, and then both the screen and the in-memory job are updated. The contract area
 * instead goes through ApiService and comes back in callback(int), where operateType picks which
 * field to update. The problem list lives in the static Entity.listQuestionOfPart: initData
 * creates it, each onResume rebuilds it from local tables, the adapters and the per-part popup
 * read it, and finish sets it to null.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterPartQuestion;
import com.valsavik.HouseInspection.adapter.AdapterQuestion;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Customer;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.CustomerDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityImage;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.entity.EntityPart;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.entity.EntityQuestionDescribe;
import com.valsavik.HouseInspection.entity.EntityQuestionListView;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.FileUtil;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilStatic;
import com.valsavik.HouseInspection.view.DialogEdittext;
import com.valsavik.HouseInspection.view.DialogProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面名称：验房任务详情页面
 * 页面功能：1.展示任务详情信息
 *          2.添加/查看问题详情
 */

public class ActivityJobDetail extends Activity implements View.OnClickListener, InterfaceObject, InterfaceCode, AdapterView.OnItemClickListener {
    private ImageView ivBack;                   //返回按钮
    private TextView tvAddress;                 //地址
    private ImageView ivCall;                   //打电话按钮
    private TextView tvPhone;                   //电话
    private TextView tvCompanyName;             //公司名称
    private TextView tvLinkMan;                 //联系人
    private TextView tvBuildName;               //楼盘名称
    private TextView tvDistrict;                //区域
    private TextView tvManager;                 //客服人员
    private TextView tvFinishDate;              //预约完成日期
    private TextView tvCheckStandard;           //验房标准
    private TextView tvInnerArea;               //实测套内面积
    private TextView tvBuildArea;               //实测建筑面积
    private TextView tvUseArea;                 //实测使用面积
    private LinearLayout llAddQuestion;         //添加问题布局
    private ListView lvQuestion;                //问题列表
    private ImageView ivPreview;                //预览
    private PopupWindow winListQuestion;        //更多问题列表子项
    private ScrollView scrollView;
    private TextView tvUnitName;
    /**
     * Company-name row and its divider line. initData hides both of them, along with the manager
     * row and its line, for job type "0", and shows all four for type "1".
     */
    private LinearLayout llCompanyName;
    private LinearLayout llManager;
    private View vCompanyName;
    private View vManager;

    /**
     * The task being shown, read from the "job" intent extra in initData. Every handler reads it,
     * and each accepted edit is written back into it so later reads match what is on screen.
     */
    private EntityJob job=null;

    /**
     * Header rows of the three collapsible sections. Each tap switches the matching content view
     * between VISIBLE and GONE and swaps its arrow icon.
     */
    private LinearLayout llCustomerInfo;
    private LinearLayout llQuestionList;
    private LinearLayout llAreaRecord;
    private ImageView ivCustomerInfo;
    private ImageView ivQuestionList;
    private ImageView ivAreaRecord;
    private View vCustomerInfor;
    private View vQuestionList;
    private View vAreaRecord;
    private TextView tvChangeLinkMan;
    private TextView tvChangeBuildArea;
    private TextView tvChangeInnerArea;
    private TextView tvChangeUseArea;
    private ImageView ivContract;
    /**
     * Its label also records state: "添加" means there is no contract photo, "保存" means a photo was
     * captured but not yet stored, and "修改" means a stored photo exists.
     */
    private TextView tvAddContract;

    /**
     * Progress dialog shown during saves and remote calls. Every path that dismisses it also sets
     * it to null, so a null check tells whether one is open.
     */
    private DialogProcess process;
    /**
     * Camera output file created in addContractImage. onActivityResult reads it after a successful
     * capture and deletes it after a cancel, and callback(int) reads its path for operateType 4.
     */
    private File mTmpFile;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the returns apart by these
     * values, so they must stay distinct.
     */
    private int TO_IMAGEVIEW=103;
    private int TO_QUESTION=102;
    private int TO_CAMERA=101;
    /**
     * Path of the scaled contract photo written after a successful capture. It is stored on the
     * Customer row only when the user next taps the "保存" button.
     */
    private String contractImage="";

    /**
     * Which edit is pending, read by callback(int): 0 contact name, 1 build area, 2 inner area, 3
     * use area, 4 contract photo, 5 contract area, 6 contract storey. Each confirm handler sets it
     * before starting its save.
     */
    private int operateType=0;
    /**
     * Latest value entered for each editable field. Each confirm handler stores the trimmed input
     * here before saving, so the save step and callback(int) show the same string.
     */
    private String linkMan;
    private String buildArea;
    private String innerArea;
    private String useArea;
    /**
     * Contract photo description passed to ActivityImageView. Type "local" means pathOriginalImage
     * names a stored file, and "uri" means it names the fresh camera file.
     */
    private EntityImage imageC = new EntityImage();
    private TextView tvMoney;
    /**
     * Adapter over Entity.listQuestionOfPart. Each rebuild of the list creates a new adapter
     * instead of notifying the old one.
     */
    private AdapterPartQuestion adapterPartQuestion;
    private TextView tvHetongArea;
    private TextView tvChangeHetongArea;
    private String hetongArea;
    private TextView tvHetongStorey;
    private TextView tvChangeHetongStorey;
    private String hetongStorey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_job_detail);

        // initView must run first, because initData and initEvent both use the view fields it
        // fills. If the order changes, those calls hit null fields.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // One click handler serves every view registered in initEvent. An id with no case here
        // falls to default and does nothing.
        switch (v.getId()){
            case R.id.iv_activity_job_detail_back:                          //返回按钮点击
                finish();
                break;
            case R.id.iv_activity_job_detail_preview:                       //预览点击
                preview();
                break;
            case R.id.ll_activity_job_detail_customer_info:                 //客户信息栏点击
                // Only VISIBLE and GONE are handled, so a section left INVISIBLE ignores taps. The
                // arrow points right when the section is collapsed and down when it is expanded.
                if(vCustomerInfor.getVisibility()==View.VISIBLE){
                    ivCustomerInfo.setBackground(getResources().getDrawable(R.drawable.arrow_right));
                    vCustomerInfor.setVisibility(View.GONE);
                }else if(vCustomerInfor.getVisibility()==View.GONE){
                    ivCustomerInfo.setBackground(getResources().getDrawable(R.drawable.arrow_down_gray));
                    vCustomerInfor.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_activity_job_detail_question_list:                 //问题列表栏点击
                if(vQuestionList.getVisibility()==View.VISIBLE){
                    ivQuestionList.setBackground(getResources().getDrawable(R.drawable.arrow_right));
                    vQuestionList.setVisibility(View.GONE);
                }else if(vQuestionList.getVisibility()==View.GONE){
                    ivQuestionList.setBackground(getResources().getDrawable(R.drawable.arrow_down_gray));
                    vQuestionList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_activity_job_detail_area_record:                   //面积记录栏点击
                if(vAreaRecord.getVisibility()==View.VISIBLE){
                    ivAreaRecord.setBackground(getResources().getDrawable(R.drawable.arrow_right));
                    vAreaRecord.setVisibility(View.GONE);
                }else if(vAreaRecord.getVisibility()==View.GONE){
                    ivAreaRecord.setBackground(getResources().getDrawable(R.drawable.arrow_down_gray));
                    vAreaRecord.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_activity_job_detail_change_link_man:               //修改联系人操作点击
                changeLinkMan();
                break;
            case R.id.iv_activity_job_detail_call:                          //打电话点击
                // ACTION_DIAL opens the dialer with the trimmed number from tvPhone filled in. It
                // does not place the call, so no call permission is needed here.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText().toString().trim()));
                startActivity(intent);
                break;
            case R.id.tv_activity_job_detail_change_hetong_storey:
                changeHetongStorey();
                break;
            case R.id.tv_activity_job_detail_change_hetong_area:            //修改合同面积点击
                changeHetongArea();
                break;
            case R.id.tv_activity_job_detail_change_build_area:             //修改建筑面积点击
                changeBuildArea();
                break;
            case R.id.tv_activity_job_detail_change_inner_area:             //修改套内面积点击
                changeInnerArea();
                break;
            case R.id.tv_activity_job_detail_change_use_area:               //修改使用面积点击
                changeUseArea();
                break;
            case R.id.iv_activity_jod_detail_contract:                      //合同照片点击
                Intent intentImageView = new Intent(this, ActivityImageView.class);
                // Opens a read-only view of the contract photo: showDelete is false, and imageC
                // carries the path and how to read it.
                intentImageView.putExtra("showDelete", false);
                intentImageView.putExtra("image", imageC);
                startActivity(intentImageView);
                break;
            case R.id.tv_activity_job_detail_add_contract:
                // A "保存" label means a photo is waiting to be stored, so this tap writes
                // contractImage to the Customer row. Any other label opens the camera to take a
                // new photo.
                if("保存".equals(tvAddContract.getText().toString().trim())){
                    operateType=4;
                    process=new DialogProcess(this);
                    process.show();
                    changehetongimglocal(contractImage);
                }else{
                    addContractImage();
                }
                break;
            case R.id.ll_activity_job_detail_add_question:                  //添加问题点击
                // Starts a new, empty problem for this task with coefficient 0. No part is set
                // here; onActivityResult later reads a "part" from the result.
                Intent intentQuestion=new Intent(this,ActivityQuestion.class);
                EntityQuestion questionInfo=new EntityQuestion();
                questionInfo.setTaskId(job.getId());
                questionInfo.getDescribe().setCoefficient(0);
                intentQuestion.putExtra("question",questionInfo);
                intentQuestion.putExtra("imageHouseType",job.getImageHouseType());
                // A check standard of "1" sends "精装". Any other value, including null, sends "毛坯".
                if("1".equals(job.getCheckStandard())){
                    intentQuestion.putExtra("type","精装");
                }else{
                    intentQuestion.putExtra("type","毛坯");
                }
                // Uses TO_QUESTION so onActivityResult can handle the return and chain into the
                // next problem.
                startActivityForResult(intentQuestion, TO_QUESTION);
                break;
            default:
                break;
        }
    }
    //修改合同照片
    private void changehetongimglocal(String imgpath) {
        // Stores the contract photo path on the customer row for this job. SearchBy must return at
        // least one row, because get(0) on an empty list throws IndexOutOfBoundsException.
        CustomerDao cd = new CustomerDao(ActivityJobDetail.this);
        List<Customer> list = cd.SearchBy("id",job.getCustomerid());
        Customer c = list.get(0);
        // update_flag 2 marks the row as changed locally. Every local edit in this class sets the
        // same value.
        c.setUpdate_flag(2);
        c.setImagepath(imgpath);
        // The row is replaced by a delete followed by an add. The add reuses the object just read,
        // so all other columns keep their values.
        cd.delete(job.getCustomerid()+"");
        cd.add(c);

        if (process != null) {
            process.dismiss();
            process = null;
        }
        // After saving, imageC points at the stored scaled copy as a "local" image. The label
        // returns to "修改", so the next tap opens the camera again.
        imageC.pathOriginalImage = imgpath;
        imageC.type = "local";
        tvAddContract.setText("修改");
    }
    //问题列表
    private void getquestionlistlocal() {
        // Cleared first so that repeated onResume calls do not add the same parts twice. The list
        // object stays the same one the adapters hold.
        Entity.listQuestionOfPart.clear();
        BanDao bd = new BanDao(ActivityJobDetail.this);
        // Looks up the task row by the job id parsed as an integer, so a non-numeric id throws
        // NumberFormatException. Only the first match is used, and an empty result makes get(0)
        // throw.
        List<Ban> listb = bd.SearchBy("id",Integer.valueOf(job.getId()));
        Ban b = listb.get(0);
        PeizhiDao pzd = new PeizhiDao(ActivityJobDetail.this);
        // Parts come from the Peizhi rows whose huxinid matches the task row. Each becomes one
        // list entry, with its name as the part and bantypename as the keyword.
        List<Peizhi> listpeizhi = pzd.SearchBy("huxinid",b.getHuxinid()+"");
        for (int i = 0;i<listpeizhi.size();i++){
            Peizhi pz = listpeizhi.get(i);
            EntityQuestionListView questionListView=new EntityQuestionListView();
            questionListView.setPart(pz.getPeizhiname());
            questionListView.setKeyword(pz.getBantypename());
            //获取问题列表
            ProblemDao pbd = new ProblemDao(ActivityJobDetail.this);
            // Problems are fetched per part, by task id and part name. A part with no matching
            // problems still appears, with an empty question list.
            List<Problem> listproblem = pbd.queryBuilder(job.getId(),questionListView.getPart());
            for(int j =0;j<listproblem.size();j++){
                // Rebuilds the nested EntityQuestion shape used by ActivityQuestion and the
                // adapters from the flat Problem row.
                EntityQuestion question=new EntityQuestion();
                Problem problem = listproblem.get(j);
                question.setId(problem.getId()+"");
                // The task id comes from the problem's banid, and the part fields come from the
                // enclosing Peizhi row, not from the problem.
                question.setTaskId(problem.getBanid()+"");
                EntityPart part=new EntityPart();
                part.setContext(pz.getPeizhiname());
                part.setKeyword(pz.getBantypename());
                question.setPart(part);
                EntityQuestionDescribe describe=new EntityQuestionDescribe();
                describe.setInfo(problem.getDescribe());
                describe.setPosition(problem.getPosition());
                describe.setType(problem.getType());
                // The problem's typename is stored as the area field of the description.
                describe.setArea(problem.getTypename());
                describe.setCoefficient(problem.getCoefficient());
                question.setDescribe(describe);
                EntityImage image1=new EntityImage();
                // An empty slot (null or "") becomes "", which the editor skips. Otherwise the same
                // file serves as both original and thumbnail, since only one path is stored per image.
                if(problem.getImagepath1()==null||"".equals(problem.getImagepath1())){
                    image1.pathOriginalImage = "";
                }else{
                    image1.pathOriginalImage = problem.getImagepath1();
                }
                if(problem.getImagepath1()==null||"".equals(problem.getImagepath1())){
                    image1.pathThumbnail = "";
                }else{
                    image1.pathThumbnail = problem.getImagepath1();
                }
                question.setImage1(image1);
                EntityImage image2=new EntityImage();
                if(problem.getImagepath2()==null||"".equals(problem.getImagepath2())){
                    image2.pathOriginalImage = "";
                }else{
                    image2.pathOriginalImage = problem.getImagepath2();
                }
                if(problem.getImagepath2()==null||"".equals(problem.getImagepath2())){
                    image2.pathThumbnail = "";
                }else{
                    image2.pathThumbnail = problem.getImagepath2();
                }
                question.setImage2(image2);
                EntityImage image3=new EntityImage();
                if(problem.getImagepath3()==null||"".equals(problem.getImagepath3())){
                    image3.pathOriginalImage = "";
                }else{
                    image3.pathOriginalImage = problem.getImagepath3();
                }
                if(problem.getImagepath3()==null||"".equals(problem.getImagepath3())){
                    image3.pathThumbnail = "";
                }else{
                    image3.pathThumbnail = problem.getImagepath3();
                }
                question.setImage3(image3);
                questionListView.getListQuestion().add(question);
                // Debug log of each problem's description and the index of its part.
                Log.e("list",""+listproblem.get(j).getDescribe()+"/"+i);
            }
            Entity.listQuestionOfPart.add(questionListView);
            // The adapter is rebuilt and the list height helper rerun on every part iteration, so
            // after the loop the list shows all parts. With no Peizhi rows the loop body never
            // runs, and this call sets no adapter.
            adapterPartQuestion = new AdapterPartQuestion(ActivityJobDetail.this, Entity.listQuestionOfPart,job);
            lvQuestion.setAdapter(adapterPartQuestion);
            Methord.setListViewHeightBasedOnChildren(lvQuestion);
        }
    }

    @Override
    public void callback(Object question, int code) {        //获取问题列表回调
        // Receives the remote question list result. The object argument is not read; a code of 0
        // rebuilds the adapter over the shared list, and any other code shows a failure toast.
        if(null != process){
            process.dismiss();
            process=null;
        }
        if(0 == code){
            adapterPartQuestion = new AdapterPartQuestion(ActivityJobDetail.this, Entity.listQuestionOfPart,job);
            lvQuestion.setAdapter(adapterPartQuestion);
            Methord.setListViewHeightBasedOnChildren(lvQuestion);
        }else{
            Toast.makeText(this,"获取问题列表失败！",Toast.LENGTH_SHORT).show();
        }
        // Runs after both success and failure, returning the page to its top.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void callback(int code) {                        //修改任务信息回调
        // Receives the result of ApiService.serviceChangeTaskInfo, where 0 means success. On
        // success, the field chosen by operateType is copied from its pending value into its
        // TextView and into job.
        if(null != process){
            process.dismiss();
            process=null;
        }
        if(0 == code){
            Toast.makeText(this,"修改成功！",Toast.LENGTH_SHORT).show();
            if(0 == operateType){
                // The name row shows the plain name followed by the contract name, in the same
                // format initData uses.
                tvLinkMan.setText(job.getLinkMan()+"（合同姓名："+linkMan+"）");
                job.setLinkMan2(linkMan);
            }else if (1 == operateType){
                tvBuildArea.setText(buildArea);
                job.setBuildArea(buildArea);
            }else if (2 == operateType){
                tvInnerArea.setText(innerArea);
                job.setInnerArea(innerArea);
            }else if (3 == operateType){
                tvUseArea.setText(useArea);
                job.setUseArea(useArea);
            }else if (4 == operateType){
                // The "uri" type with the camera file matches the state onActivityResult leaves
                // after a capture.
                imageC.pathOriginalImage = mTmpFile.getAbsolutePath();
                imageC.type = "uri";
                tvAddContract.setText("修改");
            }else if (5 == operateType){
                tvHetongArea.setText(hetongArea);
                job.setHetongArea(hetongArea);
            }else if(6 == operateType){
                tvHetongStorey.setText(hetongStorey);
                job.setHetongStorey(hetongStorey);
            }
        }else{
            // On a nonzero code nothing on screen or in job changes, but the pending value field
            // keeps the rejected input.
            Toast.makeText(this,"修改失败，请检查网络重试！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {   //问题列表项点击
        // A part with no problems opens nothing. Otherwise the popup for this row opens, or closes
        // if one is already showing.
        if(Entity.listQuestionOfPart.get(position).getListQuestion().size()!=0){
            getWindowListQuestion(this, view, position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt here and not only at creation, so problems saved in ActivityQuestion
        // appear on return.
        getquestionlistlocal();
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the shared static list once the page closes. initData creates a new one next
        // time, and anything reading the field after this point gets null.
        Entity.listQuestionOfPart=null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When ActivityQuestion returns RESULT_OK, its result carries a "part", and a new problem
        // for that same part opens at once. The user can keep adding problems to one part until
        // they back out. The data intent must not be null on this path.
        if (resultCode == RESULT_OK && requestCode == TO_QUESTION) {
            Intent intentQuestion=new Intent(this,ActivityQuestion.class);
            EntityQuestion questionInfo=new EntityQuestion();
            EntityPart part = (EntityPart) data.getSerializableExtra("part");
            questionInfo.setPart(part);
            questionInfo.setTaskId(job.getId());
            questionInfo.getDescribe().setCoefficient(0);
            intentQuestion.putExtra("question",questionInfo);
            intentQuestion.putExtra("imageHouseType",job.getImageHouseType());
            if("1".equals(job.getCheckStandard())){
                intentQuestion.putExtra("type","精装");
            }else{
                intentQuestion.putExtra("type","毛坯");
            }
            startActivityForResult(intentQuestion, TO_QUESTION);
        }
        else if(requestCode == TO_CAMERA){
            if (resultCode == RESULT_OK) {
                if(mTmpFile != null){
                    imageC.pathOriginalImage = mTmpFile.getAbsolutePath();
                    imageC.type = "uri";
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize shrinks each side of the decoded image. The decoder rounds
                    // values that are not powers of two down, so 15 acts as 8, and a 4000x3000
                    // photo decodes to 500x375.
                    options.inSampleSize = 15;
                    Bitmap bitscale = BitmapFactory.decodeFile(mTmpFile.getAbsolutePath(), options);
                    ivContract.setImageBitmap(bitscale);
                    // The scaled bitmap, not the full photo, is written to the app storage folder
                    // under a name built from the task id and phone. For example, id "12" and
                    // phone "555" give customer12v555, and contractImage gets the same path.
                    UtilMethord.saveBitmap(bitscale, UtilStatic.applicationSDDir+"customer"+job.getId()+"v"+job.getPhone());
                    contractImage=UtilStatic.applicationSDDir+"customer"+job.getId()+"v"+job.getPhone();
                    // The "保存" label marks the photo as captured but not stored. The Customer row
                    // changes only on the next tap.
                    tvAddContract.setText("保存");
                }
            }else{
                // A cancelled capture can still leave the temp file behind, so it is removed here.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        }
    }

    private void initView() {
        ivBack=(ImageView) findViewById(R.id.iv_activity_job_detail_back);
        tvAddress=(TextView) findViewById(R.id.tv_activity_jod_detail_address);
        ivCall=(ImageView) findViewById(R.id.iv_activity_job_detail_call);
        tvPhone=(TextView) findViewById(R.id.tv_activity_job_detail_phone);
        tvCompanyName=(TextView) findViewById(R.id.tv_activity_job_detail_company_name);
        tvLinkMan=(TextView) findViewById(R.id.tvactivity_job_detail_link_man);
        tvBuildName=(TextView) findViewById(R.id.tvactivity_job_detail_build_name);
        tvDistrict=(TextView) findViewById(R.id.tvactivity_job_detail_district);
        tvManager=(TextView)findViewById(R.id.tv_activity_jod_detail_manager);
        tvFinishDate=(TextView)findViewById(R.id.tv_activity_jod_detail_finish_date);
        tvCheckStandard=(TextView) findViewById(R.id.tv_activity_jod_detail_check_standard);
        tvInnerArea=(TextView) findViewById(R.id.tv_activity_jod_detail_inner_area);
        tvBuildArea=(TextView) findViewById(R.id.tv_activity_jod_detail_build_area);
        tvUseArea=(TextView) findViewById(R.id.tv_activity_jod_detail_use_area);
        llAddQuestion=(LinearLayout) findViewById(R.id.ll_activity_job_detail_add_question);
        lvQuestion=(ListView) findViewById(R.id.lv_activity_job_detail_question);
        ivPreview=(ImageView) findViewById(R.id.iv_activity_job_detail_preview);
        scrollView=(ScrollView) findViewById(R.id.sv_activity_job_detail);
        tvUnitName=(TextView) findViewById(R.id.tv_activity_job_detail_unit_name);
        llCompanyName=(LinearLayout) findViewById(R.id.ll_activity_job_detail_company_name);
        vCompanyName=findViewById(R.id.v_activity_job_detail_company_name_line);
        llManager=(LinearLayout) findViewById(R.id.ll_activity_job_detail_manager);
        vManager=findViewById(R.id.v_activity_job_detail_manager_line);
        llCustomerInfo=(LinearLayout) findViewById(R.id.ll_activity_job_detail_customer_info);
        llQuestionList=(LinearLayout) findViewById(R.id.ll_activity_job_detail_question_list);
        llAreaRecord=(LinearLayout) findViewById(R.id.ll_activity_job_detail_area_record);
        ivCustomerInfo=(ImageView) findViewById(R.id.iv_activity_job_detail_arrow_info);
        ivQuestionList=(ImageView) findViewById(R.id.iv_activity_job_detail_arrow_question);
        ivAreaRecord=(ImageView) findViewById(R.id.iv_activity_job_detail_arrow_area);
        vCustomerInfor=findViewById(R.id.ic_activity_job_detail_customer_info);
        vQuestionList=findViewById(R.id.ic_activity_job_detail_question_list);
        vAreaRecord=findViewById(R.id.ic_activity_job_detail_area_record);
        tvChangeLinkMan=(TextView) findViewById(R.id.tv_activity_job_detail_change_link_man);
        tvChangeBuildArea=(TextView) findViewById(R.id.tv_activity_job_detail_change_build_area);
        tvChangeInnerArea=(TextView) findViewById(R.id.tv_activity_job_detail_change_inner_area);
        tvChangeUseArea=(TextView) findViewById(R.id.tv_activity_job_detail_change_use_area);
        ivContract=(ImageView) findViewById(R.id.iv_activity_jod_detail_contract);
        tvAddContract=(TextView) findViewById(R.id.tv_activity_job_detail_add_contract);
        tvMoney=(TextView) findViewById(R.id.tv_activity_jod_detail_money);
        tvHetongArea=(TextView) findViewById(R.id.tv_activity_jod_detail_hetong_area);
        tvChangeHetongArea=(TextView) findViewById(R.id.tv_activity_job_detail_change_hetong_area);
        tvHetongStorey=(TextView) findViewById(R.id.tv_activity_jod_detail_hetong_storey);
        tvChangeHetongStorey=(TextView) findViewById(R.id.tv_activity_job_detail_change_hetong_storey);
    }

    private void initEvent() {
        // Every clickable view routes to this activity's onClick, and taps on list rows route to
        // onItemClick.
        ivBack.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        llAddQuestion.setOnClickListener(this);
        lvQuestion.setOnItemClickListener(this);
        ivPreview.setOnClickListener(this);
        llCustomerInfo.setOnClickListener(this);
        llQuestionList.setOnClickListener(this);
        llAreaRecord.setOnClickListener(this);
        tvChangeLinkMan.setOnClickListener(this);
        tvChangeBuildArea.setOnClickListener(this);
        tvChangeInnerArea.setOnClickListener(this);
        tvChangeUseArea.setOnClickListener(this);
        tvAddContract.setOnClickListener(this);
        ivContract.setOnClickListener(this);
        tvChangeHetongArea.setOnClickListener(this);
        tvChangeHetongStorey.setOnClickListener(this);
        tvUnitName.setOnClickListener(this);
    }

    private void initData() {
        // Creates a fresh list for this page. getquestionlistlocal, the adapters and the popup all
        // share it through the static field.
        Entity.listQuestionOfPart=new ArrayList<EntityQuestionListView>();
        // The "job" extra is required; every later step reads job without a null check.
        job=(EntityJob) getIntent().getSerializableExtra("job");
        // Job type "0" hides the company and manager rows, and "1" shows them. Any other value
        // keeps the layout's defaults.
        if("0".equals(job.getType())){
            llCompanyName.setVisibility(View.GONE);
            vCompanyName.setVisibility(View.GONE);
            llManager.setVisibility(View.GONE);
            vManager.setVisibility(View.GONE);
        }else if("1".equals(job.getType())){
            llCompanyName.setVisibility(View.VISIBLE);
            vCompanyName.setVisibility(View.VISIBLE);
            llManager.setVisibility(View.VISIBLE);
            vManager.setVisibility(View.VISIBLE);
        }
        tvUnitName.setText(job.getBuildName()+job.getUnitNum());
        tvCompanyName.setText(job.getCompanyName());
        // With no contract name (null or "") the plain name shows; otherwise the contract name is
        // appended.
        if(job.getLinkMan2()==null||"".equals(job.getLinkMan2())){
            tvLinkMan.setText(job.getLinkMan());
        }else{
            tvLinkMan.setText(job.getLinkMan()+"（合同姓名："+job.getLinkMan2()+"）");
        }
        // linkMan starts as the plain contact name and is replaced by the contract name once one
        // is entered.
        linkMan=job.getLinkMan();
        tvPhone.setText(job.getPhone());
        tvBuildName.setText(job.getBuildName()+job.getUnitNum());
        tvDistrict.setText(job.getDistrict());
        tvAddress.setText(job.getAddress());
        tvManager.setText(job.getManager());
        tvFinishDate.setText(job.getFinishDate());
        // Standards "0" and "1" map to labels. Any other value leaves the text as laid out.
        if("0".equals(job.getCheckStandard())){
            tvCheckStandard.setText("毛坯标准");
        }else if("1".equals(job.getCheckStandard())){
            tvCheckStandard.setText("精装标准");
        }
        tvMoney.setText(job.getMoney());
        tvHetongArea.setText(job.getHetongArea());
        // Each pending value field starts at the job's current value, so callback(int) never shows
        // an unset value.
        hetongArea=job.getHetongArea();
        tvInnerArea.setText(job.getInnerArea());
        innerArea=job.getInnerArea();
        tvBuildArea.setText(job.getBuildArea());
        buildArea=job.getBuildArea();
        tvUseArea.setText(job.getUseArea());
        useArea=job.getUseArea();
        tvHetongStorey.setText(job.getHetongStorey());
        hetongStorey=job.getHetongStorey();
        // Only an empty scaled path counts as no contract photo. A null path takes the else
        // branch: it shows "修改" and skips loading the bitmap.
        if("".equals(job.getContractImageScale())){
            tvAddContract.setText("添加");
        }else{
            // The full-size path goes to pathOriginalImage for the viewer, and the scaled path
            // goes to pathThumbnail, which is also shown inline.
            imageC.pathOriginalImage = job.getContractImagePre();
            imageC.pathThumbnail = job.getContractImageScale();
            imageC.type = "local";
            tvAddContract.setText("修改");
            if(job.getContractImageScale()!=null){
                ivContract.setImageBitmap(UtilMethord.getLoacalBitmap(job.getContractImageScale()));
            }
        }
    }

    private void getListQuestion() {
        // Remote path for loading the problem list: shows the progress dialog, clears the shared
        // list and calls ApiService. The reply arrives in callback(Object, int), which dismisses
        // the dialog.
        process=new DialogProcess(this);
        process.show();
        adapterPartQuestion=null;
        Entity.listQuestionOfPart.clear();
        // 获取问题列表
        ApiService.serviceGetQuestionList(job.getId(),this);
    }

    private void preview() {
        // Passes the task fields to ActivityPreview as Bundle string extras; "date" carries the
        // appointment finish date.
        Intent intent=new Intent(this,ActivityPreview.class);
        Bundle bundle=new Bundle();
        bundle.putString("taskId",job.getId());
        bundle.putString("linkman", job.getLinkMan());
        bundle.putString("phone", job.getPhone());
        bundle.putString("date", job.getFinishDate());
        bundle.putString("address",job.getAddress());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The edit dialog that is currently open. Cancel and confirm both dismiss it and set it to
     * null, and opening another edit replaces the reference.
     */
    DialogEdittext dialogEdittext;
    private void changeLinkMan() {
        // Every change method follows the same steps. It shows a text dialog and rejects empty
        // input with a toast while the dialog stays open. Otherwise it records operateType, closes
        // the dialog, shows progress and saves.
        dialogEdittext=new DialogEdittext(this);
        dialogEdittext.show();
        final EditText editText=(EditText) dialogEdittext.findViewById(R.id.et_dialog_edittext);
        LinearLayout llCancel=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_cancel);
        LinearLayout llSure=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_sure);

        llCancel.setOnClickListener(new View.OnClickListener() {            //取消
            @Override
            public void onClick(View v) {
                if(dialogEdittext!=null){
                    dialogEdittext.dismiss();
                    dialogEdittext=null;
                }
            }
        });

        llSure.setOnClickListener(new View.OnClickListener() {              //确定
            @Override
            public void onClick(View v) {
                // The length check runs before trimming. Input of only spaces, such as "  " with
                // length 2, passes and is saved as "".
                if(editText.getText().length()<=0){
                    Toast.makeText(ActivityJobDetail.this,"请输入修改的内容！",Toast.LENGTH_SHORT).show();
                }else{
                    operateType=0;
                    if(dialogEdittext!=null){
                        dialogEdittext.dismiss();
                        dialogEdittext=null;
                    }
                    process = new DialogProcess(ActivityJobDetail.this);
                    process.show();
                    linkMan=editText.getText().toString().trim();
                    // Saved locally. The local method dismisses the progress dialog and updates
                    // the screen itself, without going through callback(int).
                    ChangeTaskInfolocal(linkMan);
                }
            }
        });
    }
    //修改合同姓名
    private void ChangeTaskInfolocal(String nicename) {
        // Stores the contract name in nicename2 of the customer row found by job.getCustomerid().
        // It uses the same read, flag, delete and re-add steps as the other local edits, so a
        // missing row makes get(0) throw.
        CustomerDao cd = new CustomerDao(ActivityJobDetail.this);
        List<Customer> list = cd.SearchBy("id",job.getCustomerid());
        Customer c = list.get(0);
        c.setUpdate_flag(2);
        c.setNicename2(nicename);
        cd.delete(job.getCustomerid()+"");
        cd.add(c);

        if (process != null) {
            process.dismiss();
            process = null;
        }
        Toast.makeText(ActivityJobDetail.this, "修改成功！", Toast.LENGTH_SHORT).show();
        // The display uses the field linkMan, which the caller has just set to the same trimmed
        // string it passed in as nicename.
        tvLinkMan.setText(job.getLinkMan()+"（合同姓名："+linkMan+"）");
        job.setLinkMan2(linkMan);
    }
    private void changeBuildArea() {
        dialogEdittext=new DialogEdittext(this);
        dialogEdittext.show();
        final EditText editText=(EditText) dialogEdittext
                .findViewById(R.id.et_dialog_edittext);
        LinearLayout llCancel=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_cancel);
        LinearLayout llSure=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_sure);

        llCancel.setOnClickListener(new View.OnClickListener() {            //取消
            @Override
            public void onClick(View v) {
                if(dialogEdittext!=null){
                    dialogEdittext.dismiss();
                    dialogEdittext=null;
                }
            }
        });

        llSure.setOnClickListener(new View.OnClickListener() {              //确定
            @Override
            public void onClick(View v) {
                if(editText.getText().length()<=0){
                    Toast.makeText(ActivityJobDetail.this,"请输入修改的内容！",Toast.LENGTH_SHORT).show();
                }else{
                    operateType=1;
                    if(dialogEdittext!=null){
                        dialogEdittext.dismiss();
                        dialogEdittext=null;
                    }
                    process = new DialogProcess(ActivityJobDetail.this);
                    process.show();
                    buildArea=editText.getText().toString().trim();
                    // The field buildArea keeps the new value, so a later save or callback(int)
                    // shows the same string.
                    changeBuildArealocal(buildArea);
                }
            }
        });
    }
    /**
     * Writes the build area to the customer row's buildarea column, using the same read, flag,
     * delete and re-add steps as the other local edits.
     */
    private void changeBuildArealocal(String buildArea) {
        CustomerDao cd = new CustomerDao(ActivityJobDetail.this);
        List<Customer> list = cd.SearchBy("id",job.getCustomerid());
        Customer c = list.get(0);
        c.setUpdate_flag(2);
        c.setBuildarea(buildArea);
        cd.delete(job.getCustomerid()+"");
        cd.add(c);
        if (process != null) {
            process.dismiss();
            process = null;
        }
        Toast.makeText(ActivityJobDetail.this, "修改成功！", Toast.LENGTH_SHORT).show();
        // The parameter hides the field of the same name, but the caller passes the field's value,
        // so both hold the same string.
        tvBuildArea.setText(buildArea);
        job.setBuildArea(buildArea);
    }
    private void changeInnerArea() {
        dialogEdittext=new DialogEdittext(this);
        dialogEdittext.show();
        final EditText editText=(EditText) dialogEdittext
                .findViewById(R.id.et_dialog_edittext);
        LinearLayout llCancel=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_cancel);
        LinearLayout llSure=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_sure);

        llCancel.setOnClickListener(new View.OnClickListener() {            //取消
            @Override
            public void onClick(View v) {
                if(dialogEdittext!=null){
                    dialogEdittext.dismiss();
                    dialogEdittext=null;
                }
            }
        });

        llSure.setOnClickListener(new View.OnClickListener() {              //确定
            @Override
            public void onClick(View v) {
                if(editText.getText().length()<=0){
                    Toast.makeText(ActivityJobDetail.this,"请输入修改的内容！",Toast.LENGTH_SHORT).show();
                }else{
                    operateType=2;
                    if(dialogEdittext!=null){
                        dialogEdittext.dismiss();
                        dialogEdittext=null;
                    }
                    process = new DialogProcess(ActivityJobDetail.this);
                    process.show();
                    innerArea=editText.getText().toString().trim();
                    // Saves the inner area locally, so the screen updates without waiting for
                    // callback(int).
                    changeInnerArealocal(innerArea);
                }
            }
        });
    }
    //修改套内面积
    private void changeInnerArealocal(String innerArea) {
        CustomerDao cd = new CustomerDao(ActivityJobDetail.this);
        List<Customer> list = cd.SearchBy("id",job.getCustomerid());
        Customer c = list.get(0);
        c.setUpdate_flag(2);
        // The inner area goes to the setarea column of the customer row.
        c.setSetarea(innerArea);
        cd.delete(job.getCustomerid()+"");
        cd.add(c);
        if (process != null) {
            process.dismiss();
            process = null;
        }
        Toast.makeText(ActivityJobDetail.this, "修改成功！", Toast.LENGTH_SHORT).show();
        tvInnerArea.setText(innerArea);
        job.setInnerArea(innerArea);
    }
    private void changeUseArea() {
        dialogEdittext=new DialogEdittext(this);
        dialogEdittext.show();
        final EditText editText=(EditText) dialogEdittext.findViewById(R.id.et_dialog_edittext);
        LinearLayout llCancel=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_cancel);
        LinearLayout llSure=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_sure);

        llCancel.setOnClickListener(new View.OnClickListener() {            //取消
            @Override
            public void onClick(View v) {
                if(dialogEdittext!=null){
                    dialogEdittext.dismiss();
                    dialogEdittext=null;
                }
            }
        });

        llSure.setOnClickListener(new View.OnClickListener() {              //确定
            @Override
            public void onClick(View v) {
                if(editText.getText().length()<=0){
                    Toast.makeText(ActivityJobDetail.this,"请输入修改的内容！",Toast.LENGTH_SHORT).show();
                }else{
                    operateType=3;
                    if(dialogEdittext!=null){
                        dialogEdittext.dismiss();
                        dialogEdittext=null;
                    }
                    process = new DialogProcess(ActivityJobDetail.this);
                    process.show();
                    useArea=editText.getText().toString().trim();
                    // Saves the use area locally, so the screen updates without waiting for
                    // callback(int).
                    changeUseArealocal(useArea);
                }
            }
        });
    }
    //修改使用面积
    private void changeUseArealocal(String useArea) {
        CustomerDao cd = new CustomerDao(ActivityJobDetail.this);
        List<Customer> list = cd.SearchBy("id",job.getCustomerid());
        Customer c = list.get(0);
        c.setUpdate_flag(2);
        // The use area goes to the usearea column of the customer row.
        c.setUsearea(useArea);
        cd.delete(job.getCustomerid()+"");
        cd.add(c);
        if (process != null) {
            process.dismiss();
            process = null;
        }
        Toast.makeText(ActivityJobDetail.this, "修改成功！", Toast.LENGTH_SHORT).show();
        tvUseArea.setText(useArea);
        job.setUseArea(useArea);
    }

    private void changeHetongArea() {         //修改合同面积
        dialogEdittext=new DialogEdittext(this);
        dialogEdittext.show();
        final EditText editText=(EditText) dialogEdittext.findViewById(R.id.et_dialog_edittext);
        LinearLayout llCancel=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_cancel);
        LinearLayout llSure=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_sure);

        llCancel.setOnClickListener(new View.OnClickListener() {            //取消
            @Override
            public void onClick(View v) {
                if(dialogEdittext!=null){
                    dialogEdittext.dismiss();
                    dialogEdittext=null;
                }
            }
        });

        llSure.setOnClickListener(new View.OnClickListener() {              //确定
            @Override
            public void onClick(View v) {
                if(editText.getText().length()<=0){
                    Toast.makeText(ActivityJobDetail.this,"请输入修改的内容！",Toast.LENGTH_SHORT).show();
                }else{
                    operateType=5;
                    if(dialogEdittext!=null){
                        dialogEdittext.dismiss();
                        dialogEdittext=null;
                    }
                    process = new DialogProcess(ActivityJobDetail.this);
                    process.show();
                    hetongArea=editText.getText().toString().trim();
                    // Unlike the other edits, this one goes to the server. Only the contract-area
                    // argument is filled and the rest are empty strings, and the screen updates
                    // later in callback(int) under operateType 5.
                    ApiService.serviceChangeTaskInfo(job.getId(),"","","","",hetongArea,"","",ActivityJobDetail.this);
                }
            }
        });
    }

    private void changeHetongStorey() {
        dialogEdittext=new DialogEdittext(this);
        dialogEdittext.show();
        final EditText editText=(EditText) dialogEdittext.findViewById(R.id.et_dialog_edittext);
        LinearLayout llCancel=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_cancel);
        LinearLayout llSure=(LinearLayout) dialogEdittext.findViewById(R.id.ll_dialog_edittext_sure);

        llCancel.setOnClickListener(new View.OnClickListener() {            //取消
            @Override
            public void onClick(View v) {
                if(dialogEdittext!=null){
                    dialogEdittext.dismiss();
                    dialogEdittext=null;
                }
            }
        });
        llSure.setOnClickListener(new View.OnClickListener() {              //确定
            @Override
            public void onClick(View v) {
                if(editText.getText().length()<=0){
                    Toast.makeText(ActivityJobDetail.this,"请输入修改的内容！",Toast.LENGTH_SHORT).show();
                }else{
                    operateType=6;
                    if(dialogEdittext!=null){
                        dialogEdittext.dismiss();
                        dialogEdittext=null;
                    }
                    process = new DialogProcess(ActivityJobDetail.this);
                    process.show();
                    hetongStorey=editText.getText().toString().trim();
                    // Saves the storey locally, so the screen updates without waiting for
                    // callback(int).
                    changeHetongStoreylocal(hetongStorey);
                }
            }
        });
    }

    private void changeHetongStoreylocal(String hetongStorey) {
        CustomerDao cd = new CustomerDao(ActivityJobDetail.this);
        List<Customer> list = cd.SearchBy("id",job.getCustomerid());
        Customer c = list.get(0);
        c.setUpdate_flag(2);
        // The contract storey goes to the storey column of the customer row, using the same read,
        // flag, delete and re-add steps.
        c.setStorey(hetongStorey);
        cd.delete(job.getCustomerid()+"");
        cd.add(c);
        if (process != null) {
            process.dismiss();
            process = null;
        }
        Toast.makeText(ActivityJobDetail.this, "修改成功！", Toast.LENGTH_SHORT).show();
        tvHetongStorey.setText(hetongStorey);
        job.setHetongStorey(hetongStorey);

    }

    private void addContractImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity checks that some app can handle the capture intent. If none can, only a
        // toast shows and mTmpFile keeps its previous value.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // 将拍摄的照片保存在临时文件中
            mTmpFile = FileUtil.createTmpFile(this);
            // The camera writes the full photo to mTmpFile through EXTRA_OUTPUT, which is why
            // onActivityResult reads the file and not the returned intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, TO_CAMERA);
        } else {
            Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the popup that lists one part's problems. position is captured so that item taps
     * index into that same part.
     */
    private void initWindowListQuestion(Context context, View anchor,final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewListQusetion = inflater.inflate(R.layout.view_list_question,
                null, false);
        ListView listView=(ListView) viewListQusetion.findViewById(R.id.lv_view_list_question);
        AdapterQuestion adapterQuestion=new AdapterQuestion(this, Entity.listQuestionOfPart.get(position).getListQuestion());
        listView.setAdapter(adapterQuestion);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                // Opens the tapped problem in ActivityQuestion with TO_QUESTION and then closes
                // the popup. A RESULT_OK return therefore also chains into a new problem for the
                // returned part.
                EntityQuestion question=Entity.listQuestionOfPart.get(position).getListQuestion().get(index);
                Intent intent=new Intent(ActivityJobDetail.this,ActivityQuestion.class);
                intent.putExtra("question",question);
                intent.putExtra("imageHouseType",job.getImageHouseType());
                if("1".equals(job.getCheckStandard())){
                    intent.putExtra("type","精装");
                }else{
                    intent.putExtra("type","毛坯");
                }
                startActivityForResult(intent, TO_QUESTION);
                if (winListQuestion != null&& winListQuestion.isShowing()) {
                    winListQuestion.dismiss();
                    winListQuestion = null;
                }
            }
        });
        // The last argument makes the popup focusable, so it takes input while open. It is shown
        // just below the tapped row.
        winListQuestion = new PopupWindow(viewListQusetion, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
        winListQuestion.showAsDropDown(anchor, 0, 0);
        // 触摸弹窗时关闭弹窗
        viewListQusetion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the popup on touches that reach its root view. Returning false leaves the
                // event unconsumed.
                if (winListQuestion != null && winListQuestion.isShowing()) {
                    winListQuestion.dismiss();
                    winListQuestion = null;
                }
                return false;
            }
        });
    }

    /**
     * If a popup is showing, the tap closes it and does not open a second one.
     */
    private void getWindowListQuestion(Context context, View anchor,int position) {
        // The dismissed window stays in the field. Since it no longer shows, the next tap builds a
        // fresh popup.
        if (winListQuestion != null && winListQuestion.isShowing()) {
            winListQuestion.dismiss();
        } else {
            initWindowListQuestion(context, anchor,position);
        }
    }
}
