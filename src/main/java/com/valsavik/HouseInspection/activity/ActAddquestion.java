/*
 * Lets the user record a new inspection problem or edit an existing one: its part, position,
 * description, star rating and up to three photos, saved to the local problem table. onCreate runs
 * initView, initData and initEvent in that order. initData reads the current layout from
 * SharedPreferences and the launching Intent, loads the part options and the check items for the
 * part's typename, and in edit mode fills the form from ActQuestionDetail.problem. Photos live in
 * listImageUrl, which ends with a camera-placeholder URI while fewer than three are chosen;
 * onActivityResult merges the picker's result back into it. One PopupWindow field is shared by the
 * part, position and suggestion lists. AddQuestionlocal either inserts a new row under the next
 * local id or deletes and re-adds the edited row, then closes the screen.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterImageGridString;
import com.valsavik.HouseInspection.adapter.AdapterString;
import com.valsavik.HouseInspection.bean.Huxin;
import com.valsavik.HouseInspection.bean.Huxinquyu;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.bean.Question;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.db.HuxinquyuDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.db.QuestionDao;
import com.valsavik.HouseInspection.entity.EntityImage;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilDisplay;
import com.valsavik.HouseInspection.util.UtilSP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 添加问题页面
 *
 */
public class ActAddquestion extends Activity implements View.OnClickListener {
    private Drawable drawable = null;
    private String camene = "";
    private List<EntityImage> listImage = new ArrayList<>();
    /**
     * Photo paths shown in the grid, in order. While fewer than three real photos are chosen, a
     * trailing cameraUrl entry stands for the add tile, so the real photos sit at indexes 0 to
     * size-2. With three photos there is no placeholder.
     */
    private ArrayList<String> listImageUrl = new ArrayList<>();
    private boolean toHouseType = false;
    /**
     * Request codes for startActivityForResult. Of these, onActivityResult matches only to_camera
     * and to_imageview.
     */
    private int to_housetype = 101;
    private int to_imageview = 102;
    private int to_camera = 103;
    private int to_editimage = 104;
    private ImageView ivCoefficient1, ivCoefficient2, ivCoefficient3, ivCoefficient4, ivCoefficient5;
    private GridView gridView;
    private LinearLayout ll_part, ll_position;
    private TextView tv_part;
    private Huxin huxin;
    private HuxinDao huxinDao;
    private Peizhi peizhi;
    private PeizhiDao peizhiDao;
    private List<Peizhi> peizhiList = new ArrayList<>();
    private EditText et_miaoshu;
    private TextView tv_save, tv_title;
    /**
     * android.resource URI of the camera drawable, built in initEvent. It is both the image drawn
     * on the add tile and the marker compared against list entries to tell that tile from a real
     * photo.
     */
    private String cameraUrl;
    private AdapterImageGridString adapter;
    /**
     * Star rating 1 to 5; 0 until a star is tapped, or the edited problem's rating.
     */
    private int Coefficient = 0;
    /**
     * Single popup shared by the part, position and suggestion lists. It is set to null after an
     * item is picked or the popup is touched, and the getWindowList methods test null versus
     * isShowing to decide whether to build a new one.
     */
    private PopupWindow winListQuestion;
    private File mTmpFile;
    private Question question;
    private QuestionDao questionDao;
    private String part;
    /**
     * positionc stays empty until a position is picked from the list or an edited problem's is
     * loaded; it also narrows the description search.
     */
    private String positionc = "", typename;
    /**
     * The problem's marked coordinates, as strings. x starts null and stays null unless the Intent
     * or the edited problem supplies one; a null x makes AddQuestionlocal place the problem at a
     * random point in the part's area.
     */
    private String x, y = "";
    /**
     * Row being built. It is a fresh Problem with id 0 for a new entry; in edit mode it is the
     * ActQuestionDetail.problem object itself, so every setter called here changes that shared
     * object too.
     */
    private Problem problem;
    private ProblemDao problemDao;
    private boolean ifedit = false;
    /**
     * Check items for the current class and typename. It is refilled when another part is picked,
     * and positionlist is derived from it.
     */
    private List<Question> questionList = new ArrayList<>();
    /**
     * Latest description matches found by afterTextChanged; initWindowListsearch lists these.
     */
    private List<Question> questionList1 = new ArrayList<>();
    /**
     * Distinct position names from questionList, in first-seen order, shown by the position popup.
     */
    private List<String> positionlist = new ArrayList<>();
    private TextView tv_position;
    /**
     * Current layout id read from the "huxinid" preference, as a string. It scopes the part
     * options and forms the remembered-part key "huxin" + huxinid.
     */
    private String huxinid;
    /**
     * Set when a suggestion is picked, so the afterTextChanged fired by the resulting setText does
     * not reopen the list. That event clears it again.
     */
    private boolean thisselected = false;
    /**
     * Grid slot that the picker result goes to. 0 appends every returned path; a value n from 1 to
     * 3 replaces index n-1 with the first returned path.
     */
    private int localtion = 0;
    /**
     * Id of the chosen part option, used only to look up the part's area when no coordinates are
     * given. When the Intent carries a part it stays 0 until the user picks one from the list.
     */
    private int peizhiid = 0;
    /**
     * Drives the description suggestions. Each edit calls questionDao.SearchByM on the describe
     * column with the current text, positionc and typename, and shows any results in a popup.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Logs only; the lookup waits for afterTextChanged.
            System.out.println("-1-onTextChanged-->" + et_miaoshu.getText().toString() + "<--");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            System.out.println("-2-beforeTextChanged-->" + et_miaoshu.getText().toString() + "<--");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every change, including setText calls this class makes after the watcher is
            // attached. questionDao must already exist; it does, because initData creates it
            // before initEvent attaches the watcher.
            questionList1 = questionDao.SearchByM("describe", et_miaoshu.getText().toString(), positionc, typename);
            if (questionList != null && questionList1.size() != 0) {
                // A change caused by choosing a suggestion only clears the flag, so the list does
                // not pop up again for the text just chosen.
                if (thisselected) {
                    thisselected = false;
                } else {
                    getWindowListsearch(ActAddquestion.this, et_miaoshu, 0);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.act_addquestion);
        // Order matters here. initView finds the widgets that initData fills, and initData adds an
        // edited problem's photos to listImageUrl before initEvent appends the camera placeholder.
        // initData also sets the edited description before initEvent attaches the TextWatcher, so
        // no suggestion popup opens on load.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == to_camera && resultCode == Activity.RESULT_OK) {
            // 获取返回的图片列表
            ArrayList<String> listImagenow;

            // Drop the trailing placeholder first, so every remaining index is a real photo and
            // localtion - 1 addresses it directly.
            if (listImageUrl.size() > 0) {
                if (listImageUrl.get(listImageUrl.size() - 1).equals(cameraUrl)) {
                    listImageUrl.remove(listImageUrl.size() - 1);
                }
            }
            // select_result is the picker's list of chosen paths.
            listImagenow = data.getStringArrayListExtra("select_result");
            // Example: two photos plus the placeholder, and the user taps the placeholder
            // (localtion 0, one more allowed). One returned path makes three photos, and no
            // placeholder is added back. Tapping photo 2 instead sets localtion to 2, which
            // replaces index 1.
            if (localtion == 0) {
                listImageUrl.addAll(listImagenow);
            } else {
                listImageUrl.set(localtion - 1, listImagenow.get(0).toString());
            }
            // Put the add tile back only while there is room for another photo.
            if (listImageUrl.size() < 3) {
                listImageUrl.add(cameraUrl);
            }
            adapter.setData(listImageUrl);
        } else if (requestCode == to_imageview && resultCode == Activity.RESULT_OK) {
            // The image viewer's result replaces the whole list, and the placeholder is then
            // appended without checking the count.
            listImageUrl = data.getStringArrayListExtra("images");
            listImageUrl.add(cameraUrl);
            adapter.setData(listImageUrl);
        }
    }

    /**
     * 添加空间监听，点击响应
     */
    private void initEvent() {
        ivCoefficient1.setOnClickListener(this);
        ivCoefficient2.setOnClickListener(this);
        ivCoefficient3.setOnClickListener(this);
        ivCoefficient4.setOnClickListener(this);
        ivCoefficient5.setOnClickListener(this);
        ll_part.setOnClickListener(this);
        ll_position.setOnClickListener(this);
        et_miaoshu.addTextChangedListener(textWatcher);
        // Consumes an Enter key event and shows a toast, so the description stays on one line.
        // Editor actions that arrive with a null event are not consumed.
        et_miaoshu.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Toast.makeText(ActAddquestion.this, "不可以换行哦", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        tv_save.setOnClickListener(this);
        Drawable camera = getResources().getDrawable(R.drawable.camre);
        Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.camre)
                + "/" + getResources().getResourceTypeName(R.drawable.camre) + "/" + getResources().getResourceEntryName(R.drawable.camre));
        cameraUrl = uri.toString();
        // In edit mode with three saved photos no placeholder is added, because the grid is
        // already full.
        if (listImageUrl.size() != 3) {
            listImageUrl.add(cameraUrl);
        }
        adapter = new AdapterImageGridString(this);
        adapter.setData(listImageUrl);
        // Grid cells and columns are sized to the camera icon's intrinsic width.
        adapter.setItemSize(camera.getIntrinsicWidth());
        gridView.setColumnWidth(camera.getIntrinsicWidth());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int p, long id) {
                // The last cell is either the add tile or, when three photos fill the list, the
                // third photo.
                if (p == listImageUrl.size() - 1) {
                    if (listImageUrl.get(p).equals(cameraUrl)) {
                        // p is the placeholder's index, which equals the number of photos, so 3 -
                        // p caps the picker at the free slots. With one photo, p is 1 and up to
                        // two more may be chosen, all appended.
                        localtion = 0;
                        Intent intent = new Intent(ActAddquestion.this, ActivitySelectPicture.class);

                        // 是否显示拍摄图片
                        intent.putExtra("show_camera", true);
                        // 最大可选择图片数量
                        intent.putExtra("max_select_count", 3 - p);
                        // 选择模式
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, to_camera);
                    } else {
                        // The list is full, so the last cell is the third photo; it is replaced at
                        // index 2 (localtion - 1).
                        localtion = 3;
                        Intent intent = new Intent(ActAddquestion.this, ActivitySelectPicture.class);

                        // 是否显示拍摄图片
                        intent.putExtra("show_camera", true);
                        // 最大可选择图片数量
                        intent.putExtra("max_select_count", 1);
                        // 选择模式
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, to_camera);
                    }
                } else {
                    // Any other cell is a photo at index p. Storing p + 1 keeps 0 free to mean
                    // append.
                    localtion = p + 1;
                    Intent intent = new Intent(ActAddquestion.this, ActivitySelectPicture.class);

                    // 是否显示拍摄图片
                    intent.putExtra("show_camera", true);
                    // 最大可选择图片数量
                    intent.putExtra("max_select_count", 1);
                    // 选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, to_camera);
                }
            }
        });
    }

    /**
     * 添加执行代码
     */
    private void initData() {
        // The layout id defaults to 0 when none is stored.
        huxinid = UtilSP.get(this, "huxinid", 0).toString();
        problemDao = new ProblemDao(this);
        problem = new Problem();
        Intent intent = getIntent();
        part = intent.getStringExtra("part");
        // A part from the Intent wins, together with its typename and marked x and y. An empty
        // part is ignored and leaves these fields unset.
        if (part != null) {
            if (!part.equals("")) {
                typename = intent.getStringExtra("typename");
                x = intent.getStringExtra("x");
                y = intent.getStringExtra("y");
                tv_part.setText(part);
            }
        } else {
            // Otherwise restore the part last picked for this layout, which initWindowListpart
            // stores as "part,typename,peizhiid". For example, "Kitchen,Wall,7" gives part
            // Kitchen, typename Wall and peizhiid 7.
            String olddata = "" + UtilSP.get(this, "huxin" + huxinid, "");
            if (!olddata.equals("")) {
                String[] olddatastring = olddata.split(",");
                part = olddatastring[0];
                typename = olddatastring[1];
                peizhiid = Integer.parseInt(olddatastring[2]);
                tv_part.setText(part);
            }
        }
        if (intent.getStringExtra("type") != null) {
            // Edit mode overrides part, typename and the coordinates with the problem's own
            // values, whichever source filled them above.
            if (intent.getStringExtra("type").equals("edit")) {
                tv_title.setText("编辑问题");
                ifedit = true;
                // Edit data comes from the static field on ActQuestionDetail, so that screen must
                // set it before starting this one with type "edit".
                problem = ActQuestionDetail.problem;
                part = problem.getPart();
                typename = problem.getTypename();
                x = problem.getLanx();
                y = problem.getLany();
                tv_part.setText(part);
                if (problem.getPosition() != null) {
                    positionc = problem.getPosition();
                    tv_position.setText(positionc);
                }
                et_miaoshu.setText(problem.getDescribe());
                // Stars are drawn from the problem's rating and the rating is copied to
                // Coefficient, so saving without touching a star keeps it.
                initViewCoefficient();
                Coefficient = problem.getCoefficient();
                // Saved photos are appended in slot order and null slots are skipped, so the list
                // stays compact. initEvent adds the placeholder afterwards.
                if (problem.getImagepath1() != null)
                    listImageUrl.add(problem.getImagepath1());
                if (problem.getImagepath2() != null)
                    listImageUrl.add(problem.getImagepath2());
                if (problem.getImagepath3() != null)
                    listImageUrl.add(problem.getImagepath3());
            }
        }
        peizhi = new Peizhi();
        peizhiDao = new PeizhiDao(this);
        // Part options are this layout's rows with isdelete 0, keeping only the first row for each
        // peizhiname. For example, names A, B, A give [A, B], and the first A's typename and id
        // are kept.
        List<Peizhi> peizhiListOrigin = peizhiDao.SearchBy("huxinid", huxinid);
        List<Peizhi> peizhiListnow = new ArrayList<>();
        for (Peizhi peizhi : peizhiListOrigin) {
            if (peizhi.getIsdelete() == 0) {
                peizhiListnow.add(peizhi);
            }
        }
        Log.e("tag_e", "peizhinow" + peizhiListnow.size());
        peizhiList.clear();
        for (int i = 0; i < peizhiListnow.size(); i++) {
            boolean ifadd = true;
            for (int j = 0; j < peizhiList.size(); j++) {
                if (peizhiListnow.get(i).getPeizhiname().equals(peizhiList.get(j).getPeizhiname())) {
                    ifadd = false;
                }
            }
            if (ifadd) {
                peizhiList.add(peizhiListnow.get(i));
            }
        }
        huxinDao = new HuxinDao(this);
        huxin = new Huxin();
        questionDao = new QuestionDao(this);
        question = new Question();
        // The "class" preference picks the type value: "1" selects 精装, anything else 毛坯. Together
        // with typename it selects the check items.
        String classstr = "毛坯";
        Log.e("tag", "" + UtilSP.get(this, "class", "0").toString());
        if (UtilSP.get(this, "class", "0").equals("1")) {
            classstr = "精装";
        }
        questionList = questionDao.SearchBytwo("type", classstr, "typename", typename);
        positionlist.clear();
        // Collects distinct positions in first-seen order. Comparing with the last entry added
        // skips runs of the same position before the full scan; positions A, A, B, A give [A, B].
        if (questionList != null) {
            for (int i = 0; i < questionList.size(); i++) {
                if (positionlist.size() != 0) {
                    if (!positionlist.get(positionlist.size() - 1).equals(questionList.get(i).getPosition())) {
                        boolean ifadd = true;
                        for (int j = 0; j < positionlist.size(); j++) {
                            if (questionList.get(i).getPosition().equals(positionlist.get(j))) {
                                ifadd = false;
                            }
                        }
                        if (ifadd) {
                            positionlist.add(questionList.get(i).getPosition());
                        }
                    }
                } else {
                    positionlist.add(questionList.get(i).getPosition());
                }
            }
        }
    }

    /**
     * 初始化空间
     */
    private void initView() {
        ivCoefficient1 = findViewById(R.id.iv_activity_question_coefficient_1);
        ivCoefficient2 = findViewById(R.id.iv_activity_question_coefficient_2);
        ivCoefficient3 = findViewById(R.id.iv_activity_question_coefficient_3);
        ivCoefficient4 = findViewById(R.id.iv_activity_question_coefficient_4);
        ivCoefficient5 = findViewById(R.id.iv_activity_question_coefficient_5);
        gridView = (GridView) findViewById(R.id.gv_activity_question);
        ll_part = findViewById(R.id.ll_part);
        ll_position = findViewById(R.id.ll_position);
        tv_part = findViewById(R.id.tv_part);
        et_miaoshu = findViewById(R.id.et_miaoshu);
        tv_save = findViewById(R.id.tv_save);
        tv_title = findViewById(R.id.tv_title);
        tv_position = findViewById(R.id.tv_position);
    }

    /**
     * 空间点击响应处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_activity_question_back:
                finish();
                break;
            case R.id.ll_part:
                // Toggles the part list: a second tap while it is open only closes it.
                getWindowListpart(this, view, 0);
                break;
            case R.id.ll_position:
                // The position list is offered only when check items exist for the current class
                // and typename.
                if (questionList == null) {
                    Toast.makeText(this, "暂无检查项", Toast.LENGTH_SHORT).show();
                } else if (questionList.size() == 0) {
                    Toast.makeText(this, "暂无检查项", Toast.LENGTH_SHORT).show();
                } else {
                    getWindowListposition(this, view, 0);
                }
                break;
            case R.id.iv_activity_question_coefficient_1:
                selectCoefficient(1, ivCoefficient1);
                break;
            case R.id.iv_activity_question_coefficient_2:
                selectCoefficient(2, ivCoefficient2);
                break;
            case R.id.iv_activity_question_coefficient_3:
                selectCoefficient(3, ivCoefficient3);
                break;
            case R.id.iv_activity_question_coefficient_4:
                selectCoefficient(4, ivCoefficient4);
                break;
            case R.id.iv_activity_question_coefficient_5:
                selectCoefficient(5, ivCoefficient5);
                break;
            case R.id.tv_save:
                // Saving needs a chosen part (the label no longer shows the prompt text) and a
                // non-empty description. Rating and photos are optional, so a new problem can be
                // saved with rating 0.
                if (tv_part.getText().equals("请选择部位（必填）")) {
                    Toast.makeText(this, "请选择部位！", Toast.LENGTH_SHORT).show();
                } else if (et_miaoshu.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写描述！", Toast.LENGTH_SHORT).show();
                } else {
                    AddQuestionlocal(listImageUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择系数
     *
     * @param flag
     * @param imageView
     */
    private void selectCoefficient(int flag, ImageView imageView) {
        // Paints stars 1 to flag blue and the rest gray, and records flag as the rating. A flag
        // outside 1 to 5 changes nothing.
        if (flag == 1) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            Coefficient = 1;
        } else if (flag == 2) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            Coefficient = 2;
        } else if (flag == 3) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            Coefficient = 3;
        } else if (flag == 4) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            Coefficient = 4;
        } else if (flag == 5) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            Coefficient = 5;
        }
    }

    /**
     * 添加本地数据
     */
    private void AddQuestionlocal(List<String> listImageStr) {
        ProblemDao pd = new ProblemDao(this);
        problem.setPart(part);
        problem.setPosition(positionc);
        problem.setTypename(typename);
        // Classify is the main tab index plus one, so tab 0 is stored as 1.
        problem.setClassify(ActivityMainTab.tab + 1);
        problem.setDescribe(et_miaoshu.getText().toString());
        // A size above 1 means at least one real photo sits before the placeholder. Slots 1 and 2
        // are also compared with cameraUrl, since the placeholder may sit there, and entries equal
        // to "0" are skipped. Any slot not set here keeps the path the problem already had.
        if (listImageStr.size() > 1) {
            if (!"0".equals(listImageStr.get(0))) {
                problem.setImagepath1(listImageStr.get(0));
            }
        }
        if (listImageStr.size() > 1) {
            if (!"0".equals(listImageStr.get(1)) && !cameraUrl.equals(listImageStr.get(1))) {
                problem.setImagepath2(listImageStr.get(1));
            }
        }
        if (listImageStr.size() > 2) {
            if (!"0".equals(listImageStr.get(2)) && !cameraUrl.equals(listImageStr.get(2))) {
                problem.setImagepath3(listImageStr.get(2));
            }
        }
        problem.setCoefficient(Coefficient);
        // banid is read from preferences with default 0; Integer.valueOf throws if the stored
        // value is not numeric.
        problem.setBanid(Integer.valueOf(UtilSP.get(this, "banid", 0).toString()));
        //如果没有画框，则通过部位Id去查询户型区域，随机生成一个在此范围内的坐标
        if (x == null) {
            HuxinquyuDao huxinquyuDao = new HuxinquyuDao(this);
            Huxinquyu huxinquyu = new Huxinquyu();
            List<Huxinquyu> huxinquyuList = huxinquyuDao.SearchBy("peizhiid", peizhiid);
            if (huxinquyuList != null && huxinquyuList.size() != 0) {
                huxinquyu = huxinquyuList.get(0);
            }
            String xram = huxinquyu.getX1();
            String yram = huxinquyu.getY1();
            Random random = new Random();
            Float ix = random.nextFloat();
            Float iy = random.nextFloat();
            // Point = x1 + r * x2 with r in [0, 1) from nextFloat, and likewise for y. Example: x1
            // = 100, x2 = 40, r = 0.5 gives "120.0". Only the first area found for peizhiid is
            // used; with none the problem is stored with no location (null), shown without a dot.
            if (xram != null) {
                xram = "" + (Float.valueOf(xram) + ix * (Float.valueOf(huxinquyu.getX2())));
                yram = "" + (Float.valueOf(yram) + iy * (Float.valueOf(huxinquyu.getY2())));
            }
            problem.setLanx(xram);
            problem.setLany(yram);
        } else {
            // Coordinates from the Intent or the edited problem are stored as given.
            problem.setLanx(x);
            problem.setLany(y);
        }
        Log.e("tagproblem", problem.getId() + ",");
        // Id 0 marks a new problem. It takes Entity.localid, and the next value is written to the
        // "localid" preference before the counter is bumped: with localid 41, this row gets id 41
        // and 42 is stored.
        if (problem.getId() == 0) {
            problem.setId(Entity.localid);
            UtilSP.put(getApplicationContext(), "localid", Entity.localid + 1);
            Entity.localid = Entity.localid + 1;
            problem.setUpdate_flag(1);
            pd.add(problem);
        } else {
            // Existing problem: flag 2 (a new one not yet uploaded stays 1) and replace its row by
            // deleting it and adding it again under the same id.
            problem.setUpdate_flag(problem.getUpdate_flag() == 1 ? 1 : 2);
            pd.delete("" + problem.getId());
            pd.add(problem);
        }
        Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        finish();
    }

    /*
        批量添加测试函数
     */
    private void addproblemtest(Problem p) {
        // Each pass reuses the same Problem object, so the description grows cumulatively: "d"
        // becomes "d0", then "d01", then "d012". Each of the 50 add calls gets the next local id.
        for (int i = 0; i < 50; i++) {
            problem = p;
            problem.setDescribe(p.getDescribe() + i);
            problem.setId(Entity.localid);
            UtilSP.put(getApplicationContext(), "localid", Entity.localid + 1);
            Entity.localid = Entity.localid + 1;
            problem.setUpdate_flag(1);
            ProblemDao problemDao1 = new ProblemDao(this);
            problemDao1.add(problem);
        }
    }

    /*
        初始化位置列表弹窗
    */
    private void initWindowListposition(Context mContext, View v, int position) {
        // Builds a new list popup over positionlist on every call. Picking an item sets positionc,
        // which then narrows the description search and is saved as the problem's position.
        View viewListQusetion = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_question, null, false);
        ListView listView = (ListView) viewListQusetion.findViewById(R.id.lv_view_list_question);
        final AdapterString adapterQuestion = new AdapterString(this, positionlist);
        listView.setAdapter(adapterQuestion);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int childposition, long id) {
                // Clearing the field after dismiss lets the next tap on the row build a new list.
                winListQuestion.dismiss();
                winListQuestion = null;
                tv_position.setText(positionlist.get(childposition));
                positionc = positionlist.get(childposition);
            }
        });
        // Created focusable so it receives key and back events, and anchored just below the tapped
        // row.
        winListQuestion = new PopupWindow(viewListQusetion, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        /*设置在view正下方，如果不设置，这默认位置是在被点击view的左下方*/
        winListQuestion.showAsDropDown(v, 0, 0);
        // A touch that reaches the popup's root view, not taken by the list, closes it and clears
        // the field. Returning false does not consume the event.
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

    /*
        初始化部位列表弹窗
    */
    private void initWindowListpart(Context mContext, View v, int position) {
        View viewListQusetion = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_question, null, false);
        ListView listView = (ListView) viewListQusetion.findViewById(R.id.lv_view_list_question);
        // eqlist lines up index for index with peizhiList only because every peizhiList entry has
        // isdelete 0, which initData ensures. The item click reads peizhiList by the clicked
        // position, so the two lists must stay the same length and order.
        final List<String> eqlist = new ArrayList<>();
        eqlist.clear();
        for (int i = 0; i < peizhiList.size(); i++) {
            if (peizhiList.get(i).getIsdelete() == 0) {
                eqlist.add(peizhiList.get(i).getPeizhiname());
            } else {
                Log.e("tag_e", peizhiList.get(i).getPeizhiname());
            }
        }
        AdapterString adapterQuestion = new AdapterString(this, eqlist);
        listView.setAdapter(adapterQuestion);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int childposition, long id) {
                Log.e("tag", "onitemclick" + peizhiList.get(childposition).getPeizhiname());
                // Picking a part updates part, typename and peizhiid, and remembers them for this
                // layout in the comma format that initData parses back.
                part = peizhiList.get(childposition).getPeizhiname();
                typename = peizhiList.get(childposition).getBantypename();
                peizhiid = peizhiList.get(childposition).getId();
                UtilSP.put(ActAddquestion.this, "huxin" + huxinid, part + "," + typename + "," + peizhiid);
                winListQuestion.dismiss();
                winListQuestion = null;
                tv_part.setText(eqlist.get(childposition));
                // The check items and position list are rebuilt for the new typename by the same
                // rule as initData. positionc and the position label keep their previous values.
                String classstr = "毛坯";
                Log.e("tag", "" + UtilSP.get(ActAddquestion.this, "class", "0").toString());
                if (UtilSP.get(ActAddquestion.this, "class", "0").equals("1")) {
                    classstr = "精装";
                }
                questionList = questionDao.SearchBytwo("type", classstr, "typename", typename);
                positionlist.clear();
                if (questionList != null) {
                    for (int i = 0; i < questionList.size(); i++) {
                        if (positionlist.size() != 0) {
                            if (!positionlist.get(positionlist.size() - 1).equals(questionList.get(i).getPosition())) {
                                boolean ifadd = true;
                                for (int j = 0; j < positionlist.size(); j++) {
                                    if (questionList.get(i).getPosition().equals(positionlist.get(j))) {
                                        ifadd = false;
                                    }
                                }
                                if (ifadd) {
                                    positionlist.add(questionList.get(i).getPosition());
                                }
                            }
                        } else {
                            positionlist.add(questionList.get(i).getPosition());
                        }
                    }
                }
            }
        });
        winListQuestion = new PopupWindow(viewListQusetion, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        /*设置在view正下方，如果不设置，这默认位置是在被点击view的左下方*/
        winListQuestion.showAsDropDown(v, 0, 0);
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

    /*
        初始化问题搜索列表弹窗
    */
    private void initWindowListsearch(Context mContext, View v, int position) {
        // Lists the describe text of each match in questionList1. Picking one sets thisselected
        // before setText, so the watcher does not reopen the list.
        View viewListQusetion = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_list_question, null, false);
        ListView listView = (ListView) viewListQusetion.findViewById(R.id.lv_view_list_question);
        final List<String> eqlist = new ArrayList<>();
        for (int i = 0; i < questionList1.size(); i++) {
            eqlist.add(questionList1.get(i).getDescribe());
        }
        AdapterString adapterQuestion = new AdapterString(this, eqlist);
        listView.setAdapter(adapterQuestion);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int childposition, long id) {
                winListQuestion.dismiss();
                winListQuestion = null;
                thisselected = true;
                et_miaoshu.setText(eqlist.get(childposition));
            }
        });
        // The popup is not focusable, so the EditText keeps keyboard input while suggestions show.
        // It is a quarter of UtilDisplay.screenHeight plus 15 dp tall and is placed at the top of
        // the window.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
            winListQuestion = new PopupWindow(viewListQusetion, ViewGroup.LayoutParams.MATCH_PARENT, UtilDisplay.screenHeight / 4 + UtilDisplay.dip2px(this, 15), true);
            winListQuestion.setFocusable(false);
            winListQuestion.showAtLocation(v,Gravity.TOP,0,0);
        }else{
            winListQuestion = new PopupWindow(viewListQusetion, ViewGroup.LayoutParams.MATCH_PARENT, UtilDisplay.screenHeight / 4 + UtilDisplay.dip2px(this, 15), true);
            winListQuestion.setFocusable(false);
            winListQuestion.showAtLocation(v,Gravity.TOP,0,0);
        }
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

    /*
        显示或关闭部位列表弹窗
    */
    private void getWindowListpart(Context mContext, View v, int position) {
        // If the shared popup is showing, a tap only closes it and keeps the reference. The next
        // tap finds it not showing, drops it and builds a new part list. Because the popup is
        // shared, this tap also just closes an open position or suggestion list.
        if (winListQuestion != null) {
            if (winListQuestion.isShowing()) {
                winListQuestion.dismiss();
            } else {
                winListQuestion = null;
                initWindowListpart(mContext, v, position);
            }
        } else {
            initWindowListpart(mContext, v, position);
        }
    }

    /**
     * Same toggle as getWindowListpart, but it opens the position list.
     */
    private void getWindowListposition(Context mContext, View v, int position) {
        if (winListQuestion != null) {
            if (winListQuestion.isShowing()) {
                winListQuestion.dismiss();
            } else {
                winListQuestion = null;
                initWindowListposition(mContext, v, position);
            }
        } else {
            initWindowListposition(mContext, v, position);
        }
    }

    /**
     * Unlike the toggles, a search always closes any open popup and shows a new list, so each edit
     * that has matches replaces the previous suggestions.
     */
    private void getWindowListsearch(Context mContext, View v, int position) {
        if (winListQuestion != null) {
            winListQuestion.dismiss();
            initWindowListsearch(mContext, v, position);
        } else {
            initWindowListsearch(mContext, v, position);
        }
    }

    /**
     * Takes a View so it fits the signature Android requires of a handler named by android:onClick
     * in a layout.
     */
    public void finish(View v) {
        finish();
    }

    /**
     * Paints stars from the loaded problem's rating by thresholds: 3 gives three blue and two
     * gray, anything above 5 all blue, 0 or below all gray. It does not change Coefficient;
     * initData copies the rating separately.
     */
    private void initViewCoefficient() {
        if (problem.getCoefficient() >= 5) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
        } else if (problem.getCoefficient() >= 4) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
        } else if (problem.getCoefficient() >= 3) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
        } else if (problem.getCoefficient() >= 2) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
        } else if (problem.getCoefficient() >= 1) {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
        } else {
            ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
            ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
        }

    }
}
