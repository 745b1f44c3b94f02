/*
 * Settings screen that shows a header matching the stored user level, the signed-in Google
 * account's name and photo, an unread-message mark and a native ad, and starts Google sign-in.
 * State lives in a DPreference store opened in onCreate. onCreateView binds the views and reads
 * the global-mode switch, onResume refreshes the header from the store each time the screen
 * returns, and onActivityResult writes the account details back into that store. Click handling is
 * installed by SettingFragment_ViewBinding, which calls googleLogin and startVipCenter.
 */
package com.android.free.vpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.vpn.config.VpnCfgManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.v2.vpn.security.free.R;


import app.config.AppConfig;
import app.vpn.config.NativeAdManager;

import me.dozen.dpreference.DPreference;

public class SettingFragment extends Fragment {
  /**
   * Request code passed to startActivityForResult and matched in onActivityResult to pick out the
   * sign-in result.
   */
  private static final int RC_SIGN_IN = 1001;
  public Unbinder unbinder;
  @BindView(R.id.global_model_iv)
  public ImageView globalIv;
  @BindView(R.id.setting_banner)
  public FrameLayout settingBanner;
  @BindView(R.id.expires_hint_tv)
  public TextView expireTimeTv;
  @BindView(R.id.setting_contact_us)
  public View contactView;
  @BindView(R.id.free_vip_header)
  public View freeHeaderView;
  @BindView(R.id.trial_vip_header)
  public View trialHeaderView;
  @BindView(R.id.sub_vip_header)
  public View subHeaderView;
  @BindView(R.id.vip1_photo_view)
  public SimpleDraweeView photoView1;
  @BindView(R.id.vip1_name_tv)
  public TextView nameTv1;
  @BindView(R.id.vip2_photo_view)
  public SimpleDraweeView photoView2;
  @BindView(R.id.vip2_name_tv)
  public TextView nameTv2;
  @BindView(R.id.vip3_photo_view)
  public SimpleDraweeView photoView3;
  @BindView(R.id.vip3_name_tv)
  public TextView nameTv3;
  @BindView(R.id.message_center_tv)
  public TextView messageCenterTv;

  @BindView(R.id.block_app_rl)
  public View blockAppRl;
  /**
   * In-memory on/off state of the global-mode switch, mirrored into the "pref_global_mode"
   * preference.
   */
  public boolean globalMode;
  public GoogleSignInClient googleSignInClient;
  public DPreference prefs;

  @OnClick
  public void googleLogin() {
	// The client id comes from the remote config key "google_client_id" and falls back to the
	// server_client_id string resource; requestIdToken makes the sign-in flow also return an ID
	// token for that client.
	GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
		.requestIdToken(
			NativeAdManager.getInstance(getContext()).getConfigValue(getContext(), "google_client_id",
				getString(R.string.server_client_id)))
		.requestEmail()
		.build();
	googleSignInClient = GoogleSignIn.getClient(getContext(), gso);
	Intent signInIntent = googleSignInClient.getSignInIntent();
	startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled sign-ins and results for other request codes are ignored.
	if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
	  Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
	  try {
		GoogleSignInAccount account = task.getResult(ApiException.class);

		String email = account.getEmail();
		String name = account.getDisplayName();
		Uri photoUrl = account.getPhotoUrl();
		// The photo is written only when the account has one, so a photo stored earlier stays in
		// place otherwise.
		if (photoUrl != null && !TextUtils.isEmpty(photoUrl.toString())) {
		  prefs.setPrefString("pref_user_photo", photoUrl.toString());
		}
		prefs.setPrefString("pref_user_name", name);
		prefs.setPrefString("pref_user_email", email);
		// Runs only after getResult succeeded and the account data has been written to the store.
		VpnCfgManager.INSTANCE.updateUserInfo(AppConfig.channel, AppConfig.channelCode);
		VpnCfgManager.INSTANCE.logEvent("google_login_reward", email);
	  } catch (ApiException e) {
		e.printStackTrace();
		// On failure the status code is logged as text, for example 7 becomes "7", and a short
		// toast is shown.
		int code = e.getStatusCode();
		VpnCfgManager.INSTANCE.logEvent("google_login_failed", "" + code);
		Toast.makeText(getContext(), "Login failed", Toast.LENGTH_SHORT).show();
	  }
	}
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Created here because onCreateView, which runs after onCreate, already reads from it; the
	// store is named after the app package plus "_preferences".
	prefs = new DPreference(getContext(), getContext().getPackageName() + "_preferences");
  }

  @Override
  public void onResume() {
	super.onResume();
	// Level 0 shows the free header, 2 the trial header and 3 the subscription header with its
	// expiry date; any other value, such as 1, leaves header visibility unchanged and fills
	// photoView1 and nameTv1.
	int level = prefs.getPrefInt("pref_user_level", 0);
	SimpleDraweeView photoView = photoView1;
	TextView nameTv = nameTv1;
	switch (level) {
	  case 0:
		freeHeaderView.setVisibility(View.VISIBLE);
		trialHeaderView.setVisibility(View.GONE);
		subHeaderView.setVisibility(View.GONE);
		photoView = photoView1;
		nameTv = nameTv1;
		break;
	  case 2:
		freeHeaderView.setVisibility(View.GONE);
		trialHeaderView.setVisibility(View.VISIBLE);
		subHeaderView.setVisibility(View.GONE);
		photoView = photoView2;
		nameTv = nameTv2;
		break;
	  case 3:
		freeHeaderView.setVisibility(View.GONE);
		trialHeaderView.setVisibility(View.GONE);
		subHeaderView.setVisibility(View.VISIBLE);
		photoView = photoView3;
		nameTv = nameTv3;
		// An empty stored date still prints the label followed by ": ".
		String expiredDate = prefs.getPrefString("pref_expire_date", "");
		expireTimeTv.setText(getString(R.string.sub_vip_expired) + ": " + expiredDate);
		break;
	}
	String photo = prefs.getPrefString("pref_user_photo", "");
	// Without a stored photo URL the default sign-in image is shown.
	if (!TextUtils.isEmpty(photo)) {
	  photoView.setImageURI(photo);
	} else {
	  photoView.setImageResource(R.mipmap.google_login);
	}
	String name = prefs.getPrefString("pref_user_name", "");
	// An empty stored name leaves whatever text the name view already holds.
	if (!TextUtils.isEmpty(name)) {
	  nameTv.setText(name);
	}
	// Any unread count above zero selects the unread variant of the message-center icon.
	if (TabMainActivity.unreadMessageCount > 0) {
	  messageCenterTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_setting_message_unread, 0, 0, 0);
	} else {
	  messageCenterTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_setting_message, 0, 0, 0);
	}
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_settings, container, false);
	// Binding must come before the lines below, which use globalIv and settingBanner.
	unbinder = ButterKnife.bind(this, view);

	globalMode = prefs.getPrefBoolean("pref_global_mode", false);
	globalIv.setImageResource(globalMode ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
	// Loads the native ad into settingBanner under the "setting" placement.
	NativeAdManager.getInstance(getContext()).loadNativeAd(getActivity(), settingBanner, "setting");
	return view;
  }

  @Override
  public void onDestroyView() {
	// unbinder is null if onCreateView never ran, so unbinding is skipped.
	if (unbinder != null) {
	  unbinder.unbind();
	}
	super.onDestroyView();
  }

  @OnClick
  public void startVipCenter(View view) {
	// The free header and any other id keep level 0; trial ids map to 2 and subscription ids to 3,
	// so tapping sub_vip_upgrade_btn opens the VIP center with vip_level 3.
	int level = 0;
	switch (view.getId()) {
	  case R.id.trial_vip_header:
	  case R.id.trial_vip_upgrade_btn:
		level = 2;
		break;
	  case R.id.sub_vip_header:
	  case R.id.sub_vip_upgrade_btn:
		level = 3;
		break;
	}
	Intent intent = new Intent(getContext(), VipCenterActivity.class);
	intent.putExtra("vip_level", level);
	startActivity(intent);
  }
}
