package com.dalviria.easyandroid.imageselector;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.view.viewpager.EasyViewPager;
import com.dalviria.easyandroid.view.viewpager.EasyViewPagerAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Image viewer: the "image" extra alone, or the "list" extra (a json array of urls) paged from
 * "index". A tap on an image closes it.
 */
public class ImageDetailListActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_list_activity);
        final List<String> images = getIntent().hasExtra("list")
                ? GsonUtils.fromJsonList(getIntent().getStringExtra("list"), String.class)
                : Collections.singletonList(getIntent().getStringExtra("image"));
        final TextView indicator = ViewBinder.findView(this, R.id.image_detail_list_indicator);
        EasyViewPager viewPager = ViewBinder.findView(this, R.id.image_detail_list_viewpager);
        viewPager.setEasyViewPagerAdapter(new EasyViewPagerAdapter<String>(this, R.layout.image_detail_list_item, images) {
            @Override
            public void bindView(@NonNull View view, String item, int position) {
                ImageLoader.with(activity).load(item).loadInto((ImageView) view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        };
        viewPager.addOnPageChangeListener(listener);
        String index = getIntent().getStringExtra("index");
        int position = index == null ? 0 : Integer.parseInt(index);
        viewPager.setCurrentItem(position, false);
        listener.onPageSelected(position);
    }
}
