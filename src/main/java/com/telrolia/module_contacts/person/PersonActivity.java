/*
 * Shows one contact's profile fetched from the server and offers calling and texting. onCreate
 * sets up the toolbar and calls loadPerson, which reads personId and an optional URL from the
 * intent, shows a loading dialog and runs the ContactsApi request on an io thread with results on
 * the main thread. On success the bind methods fill the name, phone, office phone, department,
 * address and remark sections. Tapping a phone number opens a confirm dialog that asks for the
 * call permission before dialing, while the SMS button opens texting directly. The pending request
 * is disposed in onDestroy.
 */
package com.telrolia.module_contacts.person;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import utils.ApkInstaller;
import util.DensityUtil;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Person;

import app.common.AppGlobals;
import app.network2.ApiClient;
import app.network3.ErrorHandler;
import app.permission.PermissionHelper;
import api.ContactsApi;
import config.ApiConfig;
import dialog.ConfirmDialog;

import callback.PermissionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人信息页面
 */
@Router(path = "/contacts/person")
public class PersonActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Handle of the person request, kept so onDestroy can cancel it if the screen closes before the
   * response arrives.
   */
  private Disposable loadDisposable;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contacts_contact);
    initViews();
    loadPerson();
  }

  private void initToolbar() {
    Toolbar mToolBar = findViewById(R.id.group_toolbar);
    //点击监听
    mToolBar.findViewById(R.id.activity_choice_group_backBtn).setOnClickListener(this);
    setSupportActionBar(mToolBar);
  }

  private void initViews() {
    initToolbar();
  }

  /**
   * Returns silently when there are no extras or personId is empty; no loading dialog is shown and
   * the sections stay unfilled.
   */
  private void loadPerson() {
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      return;
    }

    String personId = extras.getString("personId");
    String personUrl = extras.getString("personurl");

    if (TextUtils.isEmpty(personId)) {
      return;
    }
    showLoadingDialog();
    // Without a personurl extra, the default endpoint is built from the base URL with the
    // enterprise app version put in place of the @. For example, a version of 3 gives a path of
    // /ecloud/api/v3/appcontacts/department/user.
    if (personUrl == null) {
      String app_version = "";
      app_version += AppGlobals.getAccountProvider().getEpAppVersion();//获取企业版本号
      personUrl = ApiConfig.getBaseUrl() + "/ecloud/api/v@/appcontacts/department/user".replace("@", app_version);
    }

    // onTerminateDetach releases the upstream and downstream references once the stream ends or is
    // disposed, so the finished chain no longer keeps these consumers reachable.
    loadDisposable =
      ApiClient.getInstance().create(ContactsApi.class)
        .getPerson(personUrl, personId, ApiConfig.getOrgId(), ApiConfig.getSysId())
        .onTerminateDetach()
        .compose(ErrorHandler.createDialogTransformer(this))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Person>() {
          @Override
          public void accept(Person person) throws Exception {
            // Both the success and the error consumer hide the loading dialog; after a failure the
            // sections are left as they were.
            hideLoading();
            bindName(person);
            bindPhone(person);
            bindOfficePhones(person);
            bindDepartments(person);
            bindAddress(person);
            bindRemark(person);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            hideLoading();
          }
        });
  }

  /**
   * Joins the non-empty upost values of all departments with 、 and cuts off the trailing
   * separator. For example, posts A, empty and B build A、B、 and return A、B. Missing data or no
   * departments gives an empty string.
   */
  private String getPositionText(Person person) {
    String positionText = "";

    if (person.getData() == null || person.getData().getDepartments() == null
      || person.getData().getDepartments().size() == 0) {
      return positionText;
    }

    for (Person.DataBean.DepartmentsBean departmentsBean : person.getData().getDepartments()) {
      if (TextUtils.isEmpty(departmentsBean.getUpost())) {
        continue;
      }
      positionText += departmentsBean.getUpost() + "、";
    }

    if (positionText.length() > 0) {
      positionText = positionText.substring(0, positionText.length() - 1);
    }

    return positionText;
  }

  /**
   * 绑定号码
   */
  private void bindPhone(Person person) {
    if (person.getData() == null) {
      return;
    }
    TextView phone = findViewById(R.id.activity_contacts_contact_phone);
    phone.setText(person.getData().getTelephone());

    //号码为空或者号码中存在*号时，隐藏拨打短信按钮
    if (TextUtils.isEmpty(person.getData().getTelephone()) || person.getData().getTelephone()
      .contains("*")) {
      findViewById(R.id.activity_contacts_contact_message).setVisibility(View.GONE);
      findViewById(R.id.activity_contacts_contact_call).setVisibility(View.GONE);
    } else {
      findViewById(R.id.activity_contacts_contact_message).setOnClickListener(this);
      findViewById(R.id.activity_contacts_contact_call).setOnClickListener(this);
    }
  }

  private void bindAddress(Person person) {
    LinearLayout addressLayout = findViewById(R.id.activity_contacts_contact_address);
    // Clearing first keeps a repeated bind from stacking entries; removeAllViewsInLayout does not
    // request a layout pass itself, but the addView calls that follow do.
    addressLayout.removeAllViewsInLayout();

    if (person.getData() == null || TextUtils.isEmpty(person.getData().getAddress())) {
      return;
    }

    LayoutInflater layoutInflater = LayoutInflater.from(this);
    String address = person.getData().getAddress();

    //header divider
    View divider = new View(this);
    divider.setBackgroundResource(com.telrolia.ecloudbase.R.color.divider_color);
    // The divider spans the full width and is one dp tall, converted to pixels for the screen
    // density.
    LinearLayout.LayoutParams dividerParams =
      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1.0f));
    addressLayout.addView(divider, dividerParams);

    //内容布局
    View addressItemView = layoutInflater.inflate(R.layout.item_contacts_person_address, addressLayout, false);
    TextView addressView = addressItemView.findViewById(R.id.item_person_itemAddress);
    addressView.setText(address);

    addressLayout.addView(addressItemView);
  }

  private void bindDepartments(Person person) {
    LinearLayout departmentLayout = findViewById(R.id.activity_contacts_contact_departments);
    departmentLayout.removeAllViewsInLayout();

    if (person.getData() == null
      || person.getData().getDepartments() == null) {
      return;
    }

    LayoutInflater layoutInflater = LayoutInflater.from(this);

    // Every department gets a divider and a row showing getFullDepName, even if that name is
    // empty; an empty list leaves the section blank.
    for (Person.DataBean.DepartmentsBean dep : person.getData().getDepartments()) {
      //header divider
      View divider = new View(this);
      divider.setBackgroundResource(com.telrolia.ecloudbase.R.color.divider_color);
      LinearLayout.LayoutParams dividerParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1.0f));
      departmentLayout.addView(divider, dividerParams);

      //内容布局
      View itemView = layoutInflater.inflate(R.layout.item_contacts_person_department, null, false);
      TextView itemTitle = itemView.findViewById(R.id.item_person_department_itemTitle);
      itemTitle.setText(dep.getFullDepName());

      // The row was inflated with no parent, so the layout attributes on its XML root are dropped
      // and addView gives it default LinearLayout params.
      departmentLayout.addView(itemView);
    }
  }

  private void bindName(Person person) {
    CircleNameTextView nameView = findViewById(R.id.activity_contacts_contact_name1);
    // The circle view gets the raw name and sex, while the text line below shows - when the name
    // is empty.
    nameView.setOriText(person.getData().getRealName());
    nameView.setSexText(person.getData().getSex());
    TextView nameTextView = findViewById(R.id.activity_contacts_contact_name2);
    nameTextView.setText(
      TextUtils.isEmpty(person.getData().getRealName()) ? "-" : person.getData().getRealName());

    String positionText = getPositionText(person);
    // The position line is hidden when no department has a post.
    if (TextUtils.isEmpty(positionText)) {
      findViewById(R.id.activity_contacts_contact_position).setVisibility(View.GONE);
    } else {
      TextView positionTextView = findViewById(R.id.activity_contacts_contact_position);
      positionTextView.setText(positionText);
    }

    String gender = person.getData().getSex();
    // Only the exact value 女 switches the gender icon to app_female; any other value keeps the
    // layout's default image.
    if (gender != null && "女".equals(gender)) {
      ImageView gender_image = findViewById(R.id.activity_contacts_contact_gender);
      gender_image.setImageResource(R.mipmap.app_female);
    }
  }

  private void bindOfficePhones(Person person) {
    LinearLayout officePhoneLayout = findViewById(R.id.activity_contacts_contact_officePhone);
    officePhoneLayout.removeAllViewsInLayout();

    if (person.getData() == null
      || person.getData().getDepartments() == null) {
      return;
    }

    LayoutInflater layoutInflater = LayoutInflater.from(this);

    for (Person.DataBean.DepartmentsBean dep : person.getData().getDepartments()) {
      //无办公电话
      if (TextUtils.isEmpty(dep.getOfficePhone())) {
        continue;
      }

      //header divider
      View divider = new View(this);
      divider.setBackgroundResource(com.telrolia.ecloudbase.R.color.divider_color);
      LinearLayout.LayoutParams dividerParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1.0f));
      officePhoneLayout.addView(divider, dividerParams);

      //内容布局
      View itemView = layoutInflater.inflate(R.layout.item_contacts_person_officephone, null, false);
      TextView itemTitle = itemView.findViewById(R.id.item_person_officephone_itemTitle);
      itemTitle.setText(dep.getOfficePhone());

      View itemCall = itemView.findViewById(R.id.item_person_officephone_call);
      // The number is stored in the button's tag, so one listener class serves every row and reads
      // the number back on tap.
      itemCall.setTag(dep.getOfficePhone());
      itemCall.setOnClickListener(new OfficePhoneClickListener(this));

      officePhoneLayout.addView(itemView);
    }
  }

  private void bindRemark(Person person) {
    LinearLayout remarkLayout = findViewById(R.id.activity_contacts_contact_remark);
    remarkLayout.removeAllViewsInLayout();

    if (person.getData() == null
      || TextUtils.isEmpty(person.getData().getRemark())) {
      return;
    }

    LayoutInflater layoutInflater = LayoutInflater.from(this);
    String remark = person.getData().getRemark();

    //header divider
    View divider = new View(this);
    divider.setBackgroundResource(com.telrolia.ecloudbase.R.color.divider_color);
    LinearLayout.LayoutParams dividerParams =
      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1.0f));
    remarkLayout.addView(divider, dividerParams);

    //内容布局
    View remarkItemView = layoutInflater.inflate(R.layout.item_contacts_person_remark, remarkLayout, false);
    TextView remarkView = remarkItemView.findViewById(R.id.item_person_remark_itemTitle);
    remarkView.setText(remark);

    remarkLayout.addView(remarkItemView);
  }

  /**
   * Requests CALL_PHONE through PermissionHelper and dials only in onGranted; a denial does
   * nothing.
   */
  private void callPhoneWithPermission(String num) {
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.CALL_PHONE);
    PermissionHelper.INSTANCE.requestFromActivity(this, permissions, new PermissionCallback() {
      @Override
      public void onGranted(List<String> granted) {
        ApkInstaller.callPhone(PersonActivity.this, num);
      }

      @Override
      public void onDenied(List<String> denied) {

      }
    });
  }

  /**
   * A new dialog is made for each request. Confirming dismisses it first and then asks for
   * permission and dials the number phoneNumber.
   */
  private void showConfirmDialog(final String phoneNumber) {
    final ConfirmDialog dialog = new ConfirmDialog();
    dialog.setMessage(phoneNumber)
      .setButtonTexts(getString(R.string.app_cancel), getString(R.string.app_confirm))
      .setButtonListeners(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            callPhoneWithPermission(phoneNumber);
          }
        }

      ).show(getSupportFragmentManager());
  }

  @Override public void onBackPressed() {
    finishAfterTransition();
  }

  /**
   * The mobile SMS and call buttons reach this method only when bindPhone judged the number
   * usable. The call path goes through the confirm dialog, while SMS opens at once with an empty
   * body.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.activity_contacts_contact_message) {
      TextView phone = findViewById(R.id.activity_contacts_contact_phone);
      if (TextUtils.isEmpty(phone.getText())) {
        return;
      }
      ApkInstaller.sendSms(v.getContext(), phone.getText().toString(), "");
    } else if (id == R.id.activity_contacts_contact_call) {
      TextView phone = findViewById(R.id.activity_contacts_contact_phone);
      if (TextUtils.isEmpty(phone.getText())) {
        return;
      }
      showConfirmDialog(phone.getText().toString());
    } else if (id == R.id.item_person_officephone_call) {
      TextView officePhone = findViewById(R.id.item_person_officephone_itemTitle);
      if (TextUtils.isEmpty(officePhone.getText())) {
        return;
      }
      showConfirmDialog(officePhone.getText().toString());
    } else if (id == R.id.activity_choice_group_backBtn) {
      onBackPressed();
    }
  }


  /**
   * Static and holding only a weak reference, so the listener kept by each row view does not keep
   * the activity alive; a tap after the activity is gone does nothing.
   */
  private static class OfficePhoneClickListener implements View.OnClickListener {
    private WeakReference<PersonActivity> activityRef;

    OfficePhoneClickListener(PersonActivity personActivity) {
      activityRef = new WeakReference<PersonActivity>(personActivity);
    }

    @Override
    public void onClick(View v) {
      if (activityRef.get() != null) {
        String num = (String) v.getTag();
        activityRef.get().showConfirmDialog(num);
      }
    }
  }

  @Override protected void onDestroy() {
    // Disposing cancels a request still in flight so its consumers don't touch the views of a
    // destroyed activity.
    if (loadDisposable != null) {
      loadDisposable.dispose();
      loadDisposable = null;
    }
    super.onDestroy();
  }
}
