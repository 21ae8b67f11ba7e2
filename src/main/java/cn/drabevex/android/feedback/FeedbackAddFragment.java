/*
 * Feedback form where the user picks an optional category tag, writes content, adds contact
 * details and up to four image paths, then submits through FeedbackApi.submitFeedback.
 * onViewCreated builds the form from the fragment arguments and a stored tag list. refreshImages
 * rebuilds the image grid from the images list, and onActivityResult replaces that list with the
 * image selector's result. Tapping any grid cell starts the selector with the current paths
 * preselected, and a delete button removes one path. After a successful submit the hosting
 * activity finishes with RESULT_OK once the user confirms the notice dialog.
 */
package cn.drabevex.android.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserManager;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.imageselector.ImageSelectorBuilder;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class FeedbackAddFragment extends EasyFragment implements View.OnClickListener {
    private RadioGroup tagGroup;
    private EditText contentEdit;
    private EditText contactEdit;
    private RecyclerView imageRecycler;

    private ImageAdapter imageAdapter;

    /**
     * Local paths of chosen images, shared by the grid adapter, the selector launch and the submit
     * call; the selector result replaces it wholesale.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Seeds the three arguments with empty strings so onViewCreated finds them when the fragment
     * is created without them.
     */
    public FeedbackAddFragment(){
        putArgument("content", "");
        putArgument("tag", "");
        putArgument("custom", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful selector result replaces images; a cancelled pick keeps the current
        // list.
        if(requestCode==ImageSelectorBuilder.REQUEST_CODE && resultCode==Activity.RESULT_OK && data!=null){
            images = ImageSelectorBuilder.getResultPaths(data);
            refreshImages();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.feedback_add_submit){
            // A tag is required only when tag buttons exist; with the tag section hidden there are
            // none and this check passes.
            if(tagGroup.getChildCount()>0 && tagGroup.getCheckedRadioButtonId()<0){
                ToastUtils.show(activity, R.string.feedback_add_tag_hint);
                return;
            }
            if(TextUtils.isEmpty(contentEdit.getText())){
                ToastUtils.show(activity, R.string.feedback_add_content_hint);
                return;
            }
            // Reads the label of the checked button, so the submitted tag is the displayed text;
            // with nothing checked the tag is empty.
            String tag = tagGroup.getCheckedRadioButtonId()<0 ? "" : ((RadioButton)ViewBinder.findView(tagGroup, tagGroup.getCheckedRadioButtonId())).getText().toString();
            // The loading dialog is dismissed first thing in the callback, which receives both
            // server results and errors turned into code -1.
            LoadingDialogFragment.newInstance().setTextId(R.string.tips_submitting).showIn(activity);
            // parentId is empty for a new feedback item; customValue is the "custom" argument read
            // in onViewCreated.
            FeedbackApi.submitFeedback(activity, "", UmengPushHelper.getDeviceToken(activity.getApplicationContext()), contentEdit.getText().toString(), images, contactEdit.getText().toString(), tag, customValue, new Consumer<BaseResult>() {
                @Override
                public void accept(BaseResult result) throws Throwable {
                    LoadingDialogFragment.dismissIfShowing(activity);
                    // Code 0 shows the server message in a dialog and closes the screen only when
                    // OK is tapped; any other code, including -1 for a thrown error, just toasts
                    // the message and keeps the form filled in.
                    if(result.code==0){
                        EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_notice).setContent(result.message).setPositiveButtonId(android.R.string.ok, new EasyAlertDialogFragment.ClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }).showSafely(activity);
                    }
                    if(result.code!=0){
                        ToastUtils.show(activity, result.message);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_add_fragment, container, false);
    }

    /**
     * Copied from the "custom" argument in onViewCreated and sent unchanged with the submission.
     */
    private String customValue;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        customValue = getArguments().getString("custom");
        TitleBar titleBar = ViewBinder.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.setting_feedback);
        titleBar.addLeftItem(new TitleBar.BackItem(activity));

        // The entry for the user's own feedback list needs the device token, since the page it
        // opens is keyed by it; with no token the button is not added.
        String deviceToken = UmengPushHelper.getDeviceToken(activity);
        if(!TextUtils.isEmpty(deviceToken)){
            titleBar.addRightItem(new TitleBar.BaseItem(getString(R.string.feedback_user_list_title)) {
                @Override
                public void onItemClick(View view) {
                    EasyTypeAction.startAction(FeedbackAddFragment.this.activity, "我的反馈", "url", "https://app.example/feedback/userList?deviceToken="+deviceToken);
                }
            });
        }

        tagGroup = ViewBinder.findView(view, R.id.feedback_add_tag);
        // Tag labels come from stored preferences as one semicolon-separated string, falling back
        // to a built-in list of four; a stored empty string hides the tag section.
        String tagsTemplate = SharedPrefs.getString(activity, "feedback_tags_template","功能异常;体验问题;产品建议;其他");
        if(TextUtils.isEmpty(tagsTemplate)){
            tagGroup.setVisibility(View.GONE);
            ViewBinder.setVisibility(view, R.id.feedback_add_tag_title, View.GONE);
        }else{
            String tag = getArguments().getString("tag");
            tagGroup.setVisibility(View.VISIBLE);
            ViewBinder.setVisibility(view, R.id.feedback_add_tag_title, View.VISIBLE);
            // Empty pieces are skipped, e.g. "A;;B;" yields two buttons, A and B. A button whose
            // label equals the "tag" argument starts checked.
            String[] tags = tagsTemplate.split(";");
            for(String tagStr : tags){
                if(!TextUtils.isEmpty(tagStr)){
                    // Inflated with attachToRoot false and added afterwards, so the returned view
                    // is the RadioButton itself.
                    RadioButton tagButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.feedback_add_radio_button_layout, tagGroup, false);
                    tagButton.setText(tagStr);
                    if(TextUtils.equals(tag, tagStr)) tagButton.setChecked(true);
                    tagGroup.addView(tagButton);
                }
            }
        }

        contentEdit = ViewBinder.findView(view, R.id.feedback_add_content);
        contentEdit.setText(getArguments().getString("content"));
        contactEdit = ViewBinder.findView(view, R.id.feedback_add_contact_info);
        ViewBinder.setOnClickListener(view, R.id.feedback_add_submit,  this);

        // image attachments are only offered to signed-in users
        if(UserManager.getCurrentUser(activity, false)==null){
            ViewBinder.setVisibility(view, R.id.feedback_add_img_title, View.GONE);
            ViewBinder.setVisibility(view, R.id.feedback_add_image_recyclerview, View.GONE);
        }
        // The adapter and grid are set up even when hidden, so refreshImages always has an adapter
        // to fill.
        imageAdapter = new ImageAdapter(activity);
        imageRecycler = ViewBinder.findView(view, R.id.feedback_add_image_recyclerview);
        imageRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        imageRecycler.setNestedScrollingEnabled(false);
        imageRecycler.setAdapter(imageAdapter);
        refreshImages();
    }

    /**
     * Rebuilds the grid list from images, adding one empty path as the add cell while fewer than
     * four are chosen. Example: two images give three cells; four images give four cells and no
     * add cell.
     */
    public void refreshImages(){
        // A null list is replaced by an empty one, so later add and remove calls have a list to
        // work on.
        if(images==null) images = new ArrayList<>();
        ArrayList<String> allImages = new ArrayList<>();
        allImages.addAll(images);
        // an empty entry shows the "add image" cell
        if(images.size()<4){
            allImages.add("");
        }
        imageAdapter.setItems(allImages, 4);
    }

    class ImageAdapter extends CommonAdapter<String>{

        public ImageAdapter(EasyActivity activity) {
            super(activity, R.layout.circle_post_add_image_item);
        }

        @Override
        public void convert(ViewHolder holder, String path, int position) {
            // Every cell, image or add cell, opens the selector on tap; the selector is capped at
            // four and starts from the current images.
            if(path!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quick repeated taps are ignored so the selector is not started twice.
                        if(ExitHelper.isRapidClick()) return;
                        ImageSelectorBuilder.create().setMultiMode(true).setMaxCount(4).setShowCamera(true).setSelectedPaths(images).start(activity);
                    }
                });
                // An empty path is the add cell: a fixed add icon and no delete button.
                if(TextUtils.isEmpty(path)){
                    ((ImageView)holder.findView(R.id.circle_post_add_image_item)).setImageResource(R.drawable.circle_post_add_image);
                    holder.setVisible(R.id.circle_post_add_image_item_delete, false);
                }else{
                    ImageLoader.with(activity).load(path).loadInto((ImageView)holder.findView(R.id.circle_post_add_image_item));
                    holder.setVisible(R.id.circle_post_add_image_item_delete, true);
                    holder.setClickListener(R.id.circle_post_add_image_item_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ExitHelper.isRapidClick()) return;
                            // Removes the first entry equal to this path and redraws; the add cell
                            // reappears once fewer than four remain.
                            images.remove(path);
                            refreshImages();
                        }
                    });
                }
            }
        }
    }
}
