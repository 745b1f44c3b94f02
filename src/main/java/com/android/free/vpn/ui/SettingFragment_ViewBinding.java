/*
 * Binds SettingFragment's views and gives each clickable view its action: toggling global mode,
 * opening the block-app, about, message-center, browser and VIP center screens, starting Google
 * sign-in, rating the app in the store and sharing an invite text. The constructor fills the
 * fragment's @BindView fields by id and keeps each clickable view in a field of its own. unbind
 * later uses those fields to remove every listener and clear the fragment's references.
 * SettingFragment creates this object through ButterKnife.bind in onCreateView and calls unbind
 * from onDestroyView.
 */
package com.android.free.vpn.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.v2.vpn.security.free.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  public SettingFragment target;

  /**
   * Each view field below is held only so unbind can remove the click listener set on it.
   */
  public View globalModeView;
  public View blockAppView;
  public View contactUsView;
  public View freeVipHeaderView;
  public View trialVipHeaderView;
  public View subVipHeaderView;
  public View vip1PhotoView;
  public View vip2PhotoView;
  public View vip3PhotoView;
  public View feedbackView;
  public View appPrivacyView;
  public View rateAppView;
  public View shareAppView;
  public View trialVipUpgradeView;
  public View subVipUpgradeView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
	this.target = target;

	View view;
	// The message names both the field and the handler, so a missing global_model_iv fails with a
	// clear error at bind time.
	view = Utils.findRequiredView(source, R.id.global_model_iv, "field 'globalIv' and method 'changeGlobalMode'");
	target.globalIv = Utils.castView(view, R.id.global_model_iv, "field 'globalIv'", ImageView.class);
	globalModeView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		// Flips the in-memory flag first, then updates the icon and stores the new state, so all
		// three agree; onCreateView reads the stored value back the next time the view is created.
		target.globalMode = !target.globalMode;
		target.globalIv.setImageResource(target.globalMode ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
		target.prefs.setPrefBoolean("pref_global_mode", target.globalMode);
	  }
	});
	view = Utils.findRequiredView(source, R.id.block_app_rl, "field 'blockAppRl' and method 'goBlockApp'");
	target.blockAppRl = view;
	blockAppView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		// Uses the host activity as the intent context.
		target.startActivity(new Intent(target.getActivity(), BlockAppsActivity.class));
	  }
	});
	target.settingBanner = Utils.castView(Utils.findRequiredView(source, R.id.setting_banner, "field 'settingBanner'"), R.id.setting_banner, "field 'settingBanner'", FrameLayout.class);
	target.expireTimeTv = Utils.castView(Utils.findRequiredView(source, R.id.expires_hint_tv, "field 'expireTimeTv'"), R.id.expires_hint_tv, "field 'expireTimeTv'", TextView.class);
	view = Utils.findRequiredView(source, R.id.setting_contact_us, "field 'contactView' and method 'contacts'");
	target.contactView = view;
	contactUsView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.startActivity(new Intent(target.getActivity(), AboutActivity.class));
	  }
	});
	view = Utils.findRequiredView(source, R.id.free_vip_header, "field 'freeHeaderView' and method 'startVipCenter'");
	target.freeHeaderView = view;
	freeVipHeaderView = view;
	// All three headers and both upgrade buttons pass the clicked view to startVipCenter, which
	// derives vip_level from the view's id.
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.startVipCenter(view);
	  }
	});
	view = Utils.findRequiredView(source, R.id.trial_vip_header, "field 'trialHeaderView' and method 'startVipCenter'");
	target.trialHeaderView = view;
	trialVipHeaderView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.startVipCenter(view);
	  }
	});
	view = Utils.findRequiredView(source, R.id.sub_vip_header, "field 'subHeaderView' and method 'startVipCenter'");
	target.subHeaderView = view;
	subVipHeaderView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.startVipCenter(view);
	  }
	});
	// Each of the three photo views starts the same googleLogin flow, so whichever header is
	// visible offers sign-in.
	view = Utils.findRequiredView(source, R.id.vip1_photo_view, "field 'photoView1' and method 'googleLogin'");
	target.photoView1 = Utils.castView(view, R.id.vip1_photo_view, "field 'photoView1'", SimpleDraweeView.class);
	vip1PhotoView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.googleLogin();
	  }
	});
	target.nameTv1 = Utils.castView(Utils.findRequiredView(source, R.id.vip1_name_tv, "field 'nameTv1'"), R.id.vip1_name_tv, "field 'nameTv1'", TextView.class);
	view = Utils.findRequiredView(source, R.id.vip2_photo_view, "field 'photoView2' and method 'googleLogin'");
	target.photoView2 = Utils.castView(view, R.id.vip2_photo_view, "field 'photoView2'", SimpleDraweeView.class);
	vip2PhotoView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.googleLogin();
	  }
	});
	target.nameTv2 = Utils.castView(Utils.findRequiredView(source, R.id.vip2_name_tv, "field 'nameTv2'"), R.id.vip2_name_tv, "field 'nameTv2'", TextView.class);
	view = Utils.findRequiredView(source, R.id.vip3_photo_view, "field 'photoView3' and method 'googleLogin'");
	target.photoView3 = Utils.castView(view, R.id.vip3_photo_view, "field 'photoView3'", SimpleDraweeView.class);
	vip3PhotoView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.googleLogin();
	  }
	});
	target.nameTv3 = Utils.castView(Utils.findRequiredView(source, R.id.vip3_name_tv, "field 'nameTv3'"), R.id.vip3_name_tv, "field 'nameTv3'", TextView.class);
	target.messageCenterTv = Utils.castView(Utils.findRequiredView(source, R.id.message_center_tv, "field 'messageCenterTv'"), R.id.message_center_tv, "field 'messageCenterTv'", TextView.class);
	view = Utils.findRequiredView(source, R.id.feedback_rl, "method 'goFeedback'");
	feedbackView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		// The feedback row opens MessageCenterActivity.
		target.startActivity(new Intent(target.getActivity(), MessageCenterActivity.class));
	  }
	});
	view = Utils.findRequiredView(source, R.id.app_privacy_rl, "method 'goAppPrivacy'");
	appPrivacyView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		// BrowserActivity receives the policy page address in the "url" extra.
		Intent intent = new Intent(target.getActivity(), BrowserActivity.class);
		intent.putExtra("url", "https://privacy.example/policy");
		target.startActivity(intent);
	  }
	});
	view = Utils.findRequiredView(source, R.id.rate_app, "method 'rateApp'");
	rateAppView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		// The market: scheme opens this package's page in an installed store app.
		try {
		  target.startActivity(new Intent(Intent.ACTION_VIEW,
			  Uri.parse("market://details?id=" + target.getContext().getPackageName())));
		} catch (ActivityNotFoundException e) {
		  // no store app installed, open the store web page instead
		  target.startActivity(new Intent(Intent.ACTION_VIEW,
			  Uri.parse("http://play.google.com/store/apps/details?id=" + target.getContext().getPackageName())));
		}
	  }
	});
	view = Utils.findRequiredView(source, R.id.share_app, "method 'shareApp'");
	shareAppView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		try {
		  // The shared text is the share_text string followed by the stored invite link, or this
		  // package's store page when "pref_use_invite_url" is not set.
		  Intent intent = new Intent(Intent.ACTION_SEND);
		  intent.setType("text/plain");
		  intent.putExtra(Intent.EXTRA_TEXT,
			  target.getString(R.string.share_text) + target.prefs.getPrefString("pref_use_invite_url",
				  "http://play.google.com/store/apps/details?id=" + target.getContext().getPackageName()));
		  // When no app can take the share, the stack trace is printed and the screen stays as it
		  // was.
		  target.startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
		  e.printStackTrace();
		}
	  }
	});
	// The upgrade buttons are bound without a fragment field, only for their click action.
	view = Utils.findRequiredView(source, R.id.trial_vip_upgrade_btn, "method 'startVipCenter'");
	trialVipUpgradeView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.startVipCenter(view);
	  }
	});
	view = Utils.findRequiredView(source, R.id.sub_vip_upgrade_btn, "method 'startVipCenter'");
	subVipUpgradeView = view;
	view.setOnClickListener(new DebouncingOnClickListener() {
	  @Override
	  public void doClick(View view) {
		target.startVipCenter(view);
	  }
	});
  }

  @Override
  public void unbind() {
	SettingFragment target = this.target;
	// Calling unbind twice fails here, because the first call cleared target.
	if (target == null) throw new IllegalStateException("Bindings already cleared.");
	this.target = null;
	// Fields are cleared so the fragment holds no views after onDestroyView.
	target.globalIv = null;
	target.blockAppRl = null;
	target.settingBanner = null;
	target.expireTimeTv = null;
	target.contactView = null;
	target.freeHeaderView = null;
	target.trialHeaderView = null;
	target.subHeaderView = null;
	target.photoView1 = null;
	target.nameTv1 = null;
	target.photoView2 = null;
	target.nameTv2 = null;
	target.photoView3 = null;
	target.nameTv3 = null;
	target.messageCenterTv = null;
	// Removing each listener drops its reference to the fragment, so a view kept alive elsewhere
	// cannot call back into it.
	globalModeView.setOnClickListener(null);
	globalModeView = null;
	blockAppView.setOnClickListener(null);
	blockAppView = null;
	contactUsView.setOnClickListener(null);
	contactUsView = null;
	freeVipHeaderView.setOnClickListener(null);
	freeVipHeaderView = null;
	trialVipHeaderView.setOnClickListener(null);
	trialVipHeaderView = null;
	subVipHeaderView.setOnClickListener(null);
	subVipHeaderView = null;
	vip1PhotoView.setOnClickListener(null);
	vip1PhotoView = null;
	vip2PhotoView.setOnClickListener(null);
	vip2PhotoView = null;
	vip3PhotoView.setOnClickListener(null);
	vip3PhotoView = null;
	feedbackView.setOnClickListener(null);
	feedbackView = null;
	appPrivacyView.setOnClickListener(null);
	appPrivacyView = null;
	rateAppView.setOnClickListener(null);
	rateAppView = null;
	shareAppView.setOnClickListener(null);
	shareAppView = null;
	trialVipUpgradeView.setOnClickListener(null);
	trialVipUpgradeView = null;
	subVipUpgradeView.setOnClickListener(null);
	subVipUpgradeView = null;
  }
}
