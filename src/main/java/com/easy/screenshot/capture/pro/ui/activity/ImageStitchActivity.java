/*
 * Lets the user pick gallery images and join two of them vertically into one saved image. initData
 * fills items through BitmapUtil and shows them in a grid whose taps add or remove entries in
 * selectedItems. tv_vertical then switches to the edit layout and loads the first two selected
 * paths into the two StitchImageViews. Saving reads each view's bitmap cache, merges them with
 * BitmapUtil.newBitmap and stores the result. initView swaps the two layouts, and the visibility
 * of tvRight doubles as the flag telling which one is on screen.
 */
package com.easy.screenshot.capture.pro.ui.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.adapter.StitchGridViewAdapter;
import com.easy.screenshot.capture.pro.base.BaseActivity;
import com.easy.screenshot.capture.pro.bean.ItemSitichBean;
import com.easy.screenshot.capture.pro.ui.view.StitchImageView;
import com.easy.screenshot.capture.pro.utils.BitmapUtil;
import com.easy.screenshot.capture.pro.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片拼接
 */
public class ImageStitchActivity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.iv1)
    StitchImageView iv1;
    @BindView(R.id.iv2)
    StitchImageView iv2;
    @BindView(R.id.rl_stitch)
    RelativeLayout rlStitch;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.cb_edit_center)
    CheckBox cbEditCenter;
    @BindView(R.id.ll_out)
    LinearLayout llOut;

    /**
     * All gallery entries shown in the grid; selectedItems holds the same objects in tap order, so
     * the first two tapped are the ones loaded into iv1 and iv2.
     */
    private List<ItemSitichBean> items = new ArrayList<>();
    private List<ItemSitichBean> selectedItems = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stitch);
        ButterKnife.bind(this);
        initView(false);
        initData();
    }

    /**
     * true shows only the stitch preview and the save action; false shows the grid, the bottom bar
     * and the title controls.
     */
    private void initView(boolean isEdit) {
        if (isEdit) {
            gv.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            ivDown.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
            rlStitch.setVisibility(View.VISIBLE);
        } else {
            gv.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            ivDown.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            rlStitch.setVisibility(View.GONE);
        }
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
                L.d("position是：" + position);
                // Toggles the tapped item: an unchecked item is appended, a checked one removed,
                // and the adapter gets the new check state plus the new count. For example,
                // tapping positions 3 and 7 gives a count of 2; tapping 3 again removes it and the
                // count drops to 1.
                boolean isCheck = item.isChecked();
                if (!isCheck) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                adapter.updateItem(position, !isCheck, selectedItems.size());
            }
        });
    }

    @OnClick({R.id.iv_left, R.id.tv_right, R.id.tv_vertical, R.id.tv_cancel, R.id.cb_edit_center})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_left:
                // tvRight is only visible in the stitch layout, so back from there returns to the
                // grid instead of closing.
                if (tvRight.getVisibility() == View.VISIBLE){
                    initView(false);
                }else {
                    finish();
                }
                break;
            case R.id.tv_vertical:
                // Two pictures are joined, so with fewer selected the tap does nothing.
                if (selectedItems.size() < 2) {
                    break;
                }
                initView(true);
                //竖向拼接
                Glide.with(this).load(selectedItems.get(0).getPath()).into(iv1);
                Glide.with(this).load(selectedItems.get(1).getPath()).into(iv2);
                break;
            case R.id.tv_right:
                //保存图片
                Bitmap bitmap1 = iv1.getBitmapCache();
                Bitmap bitmap2 = iv2.getBitmapCache();
                // If either view has no cached bitmap, nothing is saved and only a log line is
                // written, and the activity finishes in both cases.
                if (bitmap1 != null && bitmap2 != null) {
                    Bitmap bitmapFinal = BitmapUtil.newBitmap(bitmap1, bitmap2);
                    BitmapUtil.saveBitmap(bitmapFinal, this);
                } else {
                    Log.i("StitchPictureActivity", "bitmap是null");
                }
                finish();
                break;
            default:
                break;
        }

    }

    private void getAllPictures() {
        // Queries every external image row and adds its file path as an unchecked item with -1 as
        // the third argument. A null cursor adds nothing, and a non-null one is closed after the
        // loop.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                ItemSitichBean item = new ItemSitichBean(path, false, -1);
                items.add(item);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

    }
}
