/*
 * Shows the menu of step kinds that can be added and routes each choice. Eight entries open
 * EditReleaseActivity through ARouter with an int type (1 to 7, or 9) and a title, which that
 * screen reads back as its step code. The register-phone entry needs no editing and posts an
 * EdreleaseCompileEvent at once. The screen registers with EventBus in setupContent, so any
 * EdreleaseCompileEvent delivered on the main thread finishes it, whether it comes from the editor
 * or from its own register-phone entry. Choosing and submitting a step therefore closes both
 * pages.
 */
package com.nornevel.component_release.ui.releasheedit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_release.R;
import com.nornevel.component_release.bean.event.EdreleaseCompileEvent;
import com.prinelio.base_code.base.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布任务列表页
 */
@Route(path = "/rele/AddReleaseListActivity")
public class AddReleaseListActivity extends BaseActivity {
    /**
     * Views of the nine menu rows are null until findViews runs, and initListeners dereferences
     * all nine.
     */
    private LinearLayout picTextOne,voiceOne,videoOne,linkOne,picTextTwo,voiceTwo,videoTwo,registerPhone,otherText;
    @Override
    protected String getTitleText() {
        return "发布任务";
    }

    @Override
    protected Object getLayoutRes() {
        return R.layout.activity_releaselist;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // The title bar's right text, labelled in setupContent, opens the publishing notes page
        // through the shared web view route.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url","http://www.publisher.example/Mobile/Index/publish.html")
                        .withString("title","发布须知")
                .navigation();
            }
        });
       picTextOne.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The type value is the step code: EditReleaseActivity uses it to choose its inputs
               // and sends it back as the event's step id. Here 1 is the picture-and-text
               // explanation.
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",1)
                       .withString("title","图文说明")
               .navigation();
           }
       });
       voiceOne.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",2)
                       .withString("title","语音说明")
                       .navigation();
           }
       });
       videoOne.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",3)
                       .withString("title","视频说明")
                       .navigation();
           }
       });

       linkOne.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",4)
                       .withString("title","链接操作")
               .navigation();
           }
       });
       picTextTwo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",5)
                       .withString("title","收集截图")
                       .navigation();

           }
       });
       voiceTwo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",6)
                       .withString("title","收集语音")
                       .navigation();
           }
       });
       videoTwo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",7)
                       .withString("title","收集视频")
                       .navigation();
           }
       });
       registerPhone.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Step 8 carries no extra input, so the event is built here with an empty intro and
               // pic and posted without opening the editor; the same post reaches this activity's
               // own subscriber and closes the page.
               EdreleaseCompileEvent event=new EdreleaseCompileEvent();
               event.setTitle("收集注册手机号");
               event.setStepid(8);
               event.setIntro("");
               event.setPic("");
               EventBus.getDefault().post(event);
           }
       });
       otherText.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Code 9 is the free-text step; code 8 is handled above, so this menu never opens
               // the editor with 8.
               ARouter.getInstance().build("/rele/EditReleaseActivity")
                       .withInt("type",9)
                       .withString("title","收集其他文本信息")
                       .navigation();
           }
       });
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected void setupContent() {
        rightText.setText("发布须知");
        // Registering here lets EventMainThread receive the event posted when a step is submitted.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for every EdreleaseCompileEvent posted while registered; it only
     * closes this menu and does not read the event's content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(EdreleaseCompileEvent edCompileEvent) {
        finish();
    }


    @Override
    public void findViews() {
    picTextOne=findViewById(R.id.ll_pictext1);
        voiceOne=findViewById(R.id.ll_viceo1);
        videoOne=findViewById(R.id.ll_vieo1);
        linkOne=findViewById(R.id.ll_link1);
        picTextTwo=findViewById(R.id.ll_pictext2);
        voiceTwo=findViewById(R.id.ll_viceo2);
        videoTwo=findViewById(R.id.ll_video2);
        registerPhone=findViewById(R.id.ll_registerphone);
        otherText=findViewById(R.id.ll_othertext);
    }
}
