/*
 * Lets the user pick a gallery image and mark it up with pen, mosaic, text entry or cropping
 * before saving it. A grid of pictures from BitmapUtil comes first; a tap loads the file into the
 * PenImageVIew canvas and switches to the edit layout. Each tool button sets the canvas mode and
 * shows one matching option panel, whose listeners change the pen color, clear the canvas or set
 * the crop aspect ratio. Two flags, isInEdit and isInCharater, record how deep the user is, and
 * both the back arrow and the Back key use them to step out one level at a time.
 */
package com.easy.screenshot.capture.pro.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.adapter.StitchGridViewAdapter;
import com.easy.screenshot.capture.pro.base.BaseActivity;
import com.easy.screenshot.capture.pro.bean.ItemSitichBean;
import com.easy.screenshot.capture.pro.ui.view.MarkupMosaicLayout;
import com.easy.screenshot.capture.pro.ui.view.MarkupPenLayout;
import com.easy.screenshot.capture.pro.ui.view.MarkupStitchLayout;
import com.easy.screenshot.capture.pro.ui.view.PenImageVIew;
import com.easy.screenshot.capture.pro.utils.AppUtil;
import com.easy.screenshot.capture.pro.utils.BitmapUtil;
import com.easy.screenshot.capture.pro.utils.L;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标注
 */
public class MarkupActivity extends BaseActivity {

    /**
     * Mode values handed to ivCenter.setMode when a tool is chosen.
     */
    public static final int MODE_PEN = 1;
    public static final int MODE_EMOJI = 2;
    public static final int MODE_CHARATER = 3;
    public static final int MODE_MOSAIC = 4;
    public static final int MODE_STITCH = 5;

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.iv_center)
    PenImageVIew ivCenter;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.rl_markup)
    RelativeLayout rlMarkup;
    @BindView(R.id.et_character)
    EditText etCharacter;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.rl_stitch_bottom)
    RelativeLayout rlStitchBottom;
    @BindView(R.id.ll_bottom_in)
    LinearLayout llBottomIn;
    @BindView(R.id.ll_extend)
    LinearLayout llExtend;
    @BindView(R.id.layout_markup_pen)
    MarkupPenLayout layoutMarkupPen;
    @BindView(R.id.layout_markup_mosaic)
    MarkupMosaicLayout layoutMarkupMosaic;
    @BindView(R.id.layout_markup_stitch)
    MarkupStitchLayout layoutMarkupStitch;
    @BindView(R.id.rl_title2)
    RelativeLayout rlTitle2;

    private List<ItemSitichBean> items = new ArrayList<>();
    // 是否正在编辑
    private boolean isInEdit;
    // 是否正在输入文字
    private boolean isInCharater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_markup);
        ButterKnife.bind(this);
        initView(false);
        initData();
    }

    /**
     * Resets the tools on either layout: pen mode with its panel, the normal bottom bar, no crop
     * view or text box, the standard title color, and clear and clearMosaic called on the canvas.
     * isShowEdit only picks the grid or the edit layout through showMarkupView, which also updates
     * isInEdit.
     */
    private void initView(boolean isShowEdit) {
        showMarkupView(isShowEdit);
        showExtendViews(layoutMarkupPen);
        ivCenter.setMode(MODE_PEN);
        llBottomIn.setVisibility(View.VISIBLE);
        rlStitchBottom.setVisibility(View.GONE);
        etCharacter.setVisibility(View.GONE);

        rlTitle2.setBackgroundColor(getResources().getColor(R.color.title2_bg_4B4B4B));
        cropImageView.setVisibility(View.GONE);
        ivCenter.clear();
        ivCenter.clearMosaic();
        llBottom.setVisibility(View.VISIBLE);
        etCharacter.setVisibility(View.GONE);
    }

    private void initData() {
        BitmapUtil.getAllPictures(this, items);
        final StitchGridViewAdapter adapter = new StitchGridViewAdapter(items, this);
        adapter.setGv(gv);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemSitichBean item = (ItemSitichBean) adapter.getItem(position);
                L.d("图片路径是：" + item.getPath());

                showMarkupView(true);
                loadPicture(item.getPath());
            }
        });

        layoutMarkupPen.setListener(new MarkupPenLayout.MarkupPenClickListener() {
            @Override
            public void clickColor(String color) {
                if (TextUtils.isEmpty(color)) {
                    ivCenter.clear();
                } else {
                    ivCenter.setColor(Color.parseColor(color));
                }
            }
        });


        layoutMarkupMosaic.setListener(new MarkupMosaicLayout.MarkupMosaicClickListener() {
            @Override
            public void clickPosition(int position) {
                // Only panel position 3 acts here, clearing the canvas; other positions do
                // nothing.
                if (position == 3) {
                    ivCenter.clear();
                }
            }
        });

        layoutMarkupStitch.setListener(new MarkupStitchLayout.MarkupStitchClickListener() {
            @Override
            public void clickPosition(int position) {
                // Maps panel positions to crop aspect ratios; positions outside 1 to 5 leave the
                // ratio unchanged.
                switch (position) {
                    case 1:
                        // all: any ratio
                        cropImageView.setFixedAspectRatio(false);
                        break;

                    case 2:
                        cropImageView.setAspectRatio(1, 1);
                        break;

                    case 3:
                        // 16:9
                        cropImageView.setAspectRatio(16, 9);
                        break;
                    case 4:
                        // 4:3
                        cropImageView.setAspectRatio(4, 3);
                        break;
                    case 5:
                        // 3:2
                        cropImageView.setAspectRatio(3, 2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick({R.id.iv_left, R.id.iv_pen, R.id.iv_cancel, R.id.iv_ok, R.id.iv_stitch,
            R.id.iv_character, R.id.iv_mosaic, R.id.tv_right, R.id.iv_up})
    public void onClick(View view) {

        // Runs for every click before the switch. The crop bar, black title and crop view appear,
        // and the save button hides, only for iv_stitch; the text box shows only for iv_character.
        // Choosing any other button therefore leaves crop and text mode.
        boolean isStitch = view.getId() == R.id.iv_stitch;
        rlStitchBottom.setVisibility(isStitch ? View.VISIBLE : View.GONE);
        llBottomIn.setVisibility(isStitch ? View.GONE : View.VISIBLE);

        rlTitle2.setBackgroundColor(isStitch ? Color.BLACK : getResources().getColor(R.color.title2_bg_4B4B4B));
        tvRight.setVisibility(isStitch ? View.GONE : View.VISIBLE);
        cropImageView.setVisibility(isStitch ? View.VISIBLE : View.GONE);
        //是文字时显示，否则隐藏
        etCharacter.setVisibility(view.getId() == R.id.iv_character ? View.VISIBLE : View.GONE);

        switch (view.getId()) {
            case R.id.iv_left:
                // Back steps out one level: text entry returns to the edit layout with the tools
                // reset, edit returns to the grid, and the activity finishes only from the grid.
                if (isInCharater) {
                    initView(true);
                    isInCharater = false;
                } else if (isInEdit) {
                    initView(false);
                } else {
                    finish();
                }
                break;
            case R.id.iv_cancel:

                // Cancel drops the crop by resetting to pen mode on the edit layout; initView also
                // calls clear and clearMosaic on the canvas.
                initView(true);
                break;
            case R.id.iv_ok:
                // The cropped region replaces the canvas image, then the tools are reset so the
                // crop view is hidden again.
                Bitmap cropped = cropImageView.getCroppedImage();
                ivCenter.setImageBitmap(cropped);
                initView(true);
                break;
            case R.id.iv_pen:
                //  画笔
                ivCenter.setMode(MODE_PEN);
                showExtendViews(layoutMarkupPen);

                break;
            case R.id.iv_character:
                // 文字

                isInCharater = true;
                ivCenter.setMode(MODE_CHARATER);

                // INVISIBLE rather than GONE keeps the bottom bar's space while the text box
                // shows. isInCharater makes the next back go to the edit layout instead of the
                // grid.
                llBottom.setVisibility(View.INVISIBLE);
                etCharacter.setVisibility(View.VISIBLE);
                showExtendViews(layoutMarkupPen);
                break;
            case R.id.iv_mosaic:
                // 马赛克
                ivCenter.setMode(MODE_MOSAIC);
                showExtendViews(layoutMarkupMosaic);

                break;
            case R.id.iv_stitch:
                // 裁剪
                ivCenter.setMode(MODE_STITCH);
                cropImageView.setGuidelines(CropImageView.Guidelines.ON);
                cropImageView.setAutoZoomEnabled(false);
                cropImageView.setImageBitmap(BitmapUtil.getBitmapCache(ivCenter));
                cropImageView.setVisibility(View.VISIBLE);
                showExtendViews(layoutMarkupStitch);
                break;
            case R.id.tv_right:
                //保存图片
                Bitmap bitmap = BitmapUtil.getBitmapCache(ivCenter);
                BitmapUtil.saveBitmap(bitmap, this);

                break;
            default:
                break;
        }

    }

    /**
     * Sets isInEdit and swaps the grid for the markup area; entering edit also calls clear on all
     * three option panels.
     */
    private void showMarkupView(boolean isEdit) {
        this.isInEdit = isEdit;
        if (isEdit) {
            clearExtendViews();
        }
        gv.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        rlMarkup.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvRight.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvName.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        ivDown.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    private void loadPicture(String path) {
        // The image is decoded shrunk by a whole factor that still leaves it as wide or as tall as
        // the screen, e.g. 4000 x 3000 on a 1080 x 1920 screen by 3 (the decoder rounds it down to
        // 2); null, if the file cannot be decoded, goes to the canvas as is.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / AppUtil.getScreenWidth(this),
                options.outHeight / AppUtil.getScreenHeight(this)));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ivCenter.setImageBitmap(bitmap);
    }

    /**
     * Calls clear on every panel first, then makes only the one passed in visible; passing any
     * other view hides all three.
     */
    private void showExtendViews(View v) {
        clearExtendViews();
        layoutMarkupPen.setVisibility(v == layoutMarkupPen ? View.VISIBLE : View.GONE);
        layoutMarkupMosaic.setVisibility(v == layoutMarkupMosaic ? View.VISIBLE : View.GONE);
        layoutMarkupStitch.setVisibility(v == layoutMarkupStitch ? View.VISIBLE : View.GONE);
    }

    private void clearExtendViews() {
        layoutMarkupPen.clear();
        layoutMarkupMosaic.clear();
        layoutMarkupStitch.clear();
    }

    @Override
    public void onBackPressed() {
        // Same three-level exit as the back arrow in onClick, so a change to either should be made
        // in both.
        if (isInCharater) {
            initView(true);
            isInCharater = false;
        } else if (isInEdit) {
            initView(false);
        } else {
            finish();
        }
    }
}
