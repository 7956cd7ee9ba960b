/*
 * Connects MyAccountActivity's views to its fields and click handlers through ButterKnife, and
 * later undoes that link. bind looks up each view by id in source and casts it into the matching
 * field of target. For each clickable view it attaches a DebouncingOnClickListener that calls one
 * of the activity's handler methods, and it records that view in an InnerUnbinder, which it
 * returns. The caller must keep the returned Unbinder and call unbind once; that removes every
 * listener set here and nulls every field filled here.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * at once instead of leaving a null field; the quoted text only names the field or method in
   * that failure message. The single local view is reused for every id, which is why each
   * clickable view is copied into the unbinder before view moves on to the next id.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that every listener step below can record its view; createUnbinder is the
    // hook a subclass binder can override to supply its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onClick'");
    target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
    unbinder.tvSaveView = view;
    // Debouncing means a second tap that arrives before the listener re-enables itself is ignored,
    // so a quick double tap reaches onClick once; the clicked view p0 is dropped because onClick
    // takes no parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_pic, "field 'rl_pic' and method 'onClick5'");
    target.rl_pic = finder.castView(view, R.id.rl_pic, "field 'rl_pic'");
    unbinder.rlPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick5();
      }
    });
    // From here to exper_city the views are only stored in fields and get no listener, so none of
    // them is kept in the unbinder, and unbind only clears their fields.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo'");
    target.iv_photo = finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
    target.tv_account = finder.castView(view, R.id.tv_account, "field 'tv_account'");
    view = finder.findRequiredView(source, R.id.tv_role, "field 'tv_role'");
    target.tv_role = finder.castView(view, R.id.tv_role, "field 'tv_role'");
    view = finder.findRequiredView(source, R.id.tv_create_date, "field 'tv_create_date'");
    target.tv_create_date = finder.castView(view, R.id.tv_create_date, "field 'tv_create_date'");
    view = finder.findRequiredView(source, R.id.ll_20, "field 'll_20'");
    target.ll_20 = finder.castView(view, R.id.ll_20, "field 'll_20'");
    view = finder.findRequiredView(source, R.id.grower_name, "field 'grower_name'");
    target.grower_name = finder.castView(view, R.id.grower_name, "field 'grower_name'");
    view = finder.findRequiredView(source, R.id.grower_city, "field 'grower_city'");
    target.grower_city = finder.castView(view, R.id.grower_city, "field 'grower_city'");
    view = finder.findRequiredView(source, R.id.grower_addr, "field 'grower_addr'");
    target.grower_addr = finder.castView(view, R.id.grower_addr, "field 'grower_addr'");
    view = finder.findRequiredView(source, R.id.ll_30, "field 'll_30'");
    target.ll_30 = finder.castView(view, R.id.ll_30, "field 'll_30'");
    view = finder.findRequiredView(source, R.id.service_name, "field 'service_name'");
    target.service_name = finder.castView(view, R.id.service_name, "field 'service_name'");
    view = finder.findRequiredView(source, R.id.tv_legalRepresentative, "field 'tv_legalRepresentative'");
    target.tv_legalRepresentative = finder.castView(view, R.id.tv_legalRepresentative, "field 'tv_legalRepresentative'");
    view = finder.findRequiredView(source, R.id.service_city, "field 'service_city'");
    target.service_city = finder.castView(view, R.id.service_city, "field 'service_city'");
    view = finder.findRequiredView(source, R.id.service_addr, "field 'service_addr'");
    target.service_addr = finder.castView(view, R.id.service_addr, "field 'service_addr'");
    view = finder.findRequiredView(source, R.id.expert_addr, "field 'expert_addr'");
    target.expert_addr = finder.castView(view, R.id.expert_addr, "field 'expert_addr'");
    view = finder.findRequiredView(source, R.id.ll_40, "field 'll_40'");
    target.ll_40 = finder.castView(view, R.id.ll_40, "field 'll_40'");
    // The id expert_name fills the field tv_expertName, so the id and field names differ here;
    // expertise, expertLevel and serviceTime below are paired the same way.
    view = finder.findRequiredView(source, R.id.expert_name, "field 'tv_expertName'");
    target.tv_expertName = finder.castView(view, R.id.expert_name, "field 'tv_expertName'");
    view = finder.findRequiredView(source, R.id.expert_crop, "field 'expert_crop'");
    target.expert_crop = finder.castView(view, R.id.expert_crop, "field 'expert_crop'");
    view = finder.findRequiredView(source, R.id.expertise, "field 'tv_expertise'");
    target.tv_expertise = finder.castView(view, R.id.expertise, "field 'tv_expertise'");
    view = finder.findRequiredView(source, R.id.expertLevel, "field 'tv_expertLevel'");
    target.tv_expertLevel = finder.castView(view, R.id.expertLevel, "field 'tv_expertLevel'");
    view = finder.findRequiredView(source, R.id.serviceTime, "field 'tv_serviceTime'");
    target.tv_serviceTime = finder.castView(view, R.id.serviceTime, "field 'tv_serviceTime'");
    view = finder.findRequiredView(source, R.id.exper_city, "field 'exper_city'");
    target.exper_city = finder.castView(view, R.id.exper_city, "field 'exper_city'");
    // The four rows from here to sv_change20 each fill a field and also forward clicks, so each is
    // saved in the unbinder for later listener removal.
    view = finder.findRequiredView(source, R.id.sv_consult, "field 'sv_consult' and method 'onClick4'");
    target.sv_consult = finder.castView(view, R.id.sv_consult, "field 'sv_consult'");
    unbinder.svConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick4();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_online, "field 'sv_online' and method 'onClick3'");
    target.sv_online = finder.castView(view, R.id.sv_online, "field 'sv_online'");
    unbinder.svOnlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick3();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_change, "field 'sv_change' and method 'onClick9'");
    target.sv_change = finder.castView(view, R.id.sv_change, "field 'sv_change'");
    unbinder.svChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick9();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_change20, "field 'sv_change20' and method 'change20'");
    target.sv_change20 = finder.castView(view, R.id.sv_change20, "field 'sv_change20'");
    unbinder.svChange20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change20();
      }
    });
    // img_left and the three city rows have no field on the activity; they are looked up only to
    // forward clicks, so the unbinder's reference is the only handle kept to them.
    view = finder.findRequiredView(source, R.id.img_left, "method 'onClick6'");
    unbinder.imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick6();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_grower_city, "method 'onClick2'");
    unbinder.llGrowerCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_service_city, "method 'onClick7'");
    unbinder.llServiceCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick7();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_exper_city, "method 'onClick8'");
    unbinder.llExperCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick8();
      }
    });
    // The caller owns this object; if it is dropped, nothing can clear the listeners and fields
    // that bind set.
    return unbinder;
  }
  
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }
  
  /**
   * Holds the target and each view that received a listener, so that unbind can undo exactly the
   * work bind did.
   */
  protected static class InnerUnbinder<T extends MyAccountActivity> implements Unbinder {
    private T target;
    
    /**
     * Package-private so bind can assign these view fields directly; each stays null until bind
     * runs, so unbind(T) depends on bind having filled every one of them first.
     */
    View tvSaveView;
    
    View rlPicView;
    
    View svConsultView;
    
    View svOnlineView;
    
    View svChangeView;
    
    View svChange20View;
    
    View imgLeftView;
    
    View llGrowerCityView;
    
    View llServiceCityView;
    
    View llExperCityView;
    
    protected InnerUnbinder(T target) {
      this.target = target;
    }
    
    @Override
    public final void unbind() {
      // Nulling target after the first call makes the unbinder single-use: a second call throws
      // instead of repeating the cleanup.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
    
    /**
     * Follows the same order as bind: a view with a listener gets setOnClickListener(null) before
     * its field is nulled, and views that are bound only for clicks just lose their listener. A
     * subclass binder can override this to clear extra bindings.
     */
    protected void unbind(T target) {
      tvSaveView.setOnClickListener(null);
      target.tv_save = null;
      rlPicView.setOnClickListener(null);
      target.rl_pic = null;
      target.iv_photo = null;
      target.tv_name = null;
      target.tv_account = null;
      target.tv_role = null;
      target.tv_create_date = null;
      target.ll_20 = null;
      target.grower_name = null;
      target.grower_city = null;
      target.grower_addr = null;
      target.ll_30 = null;
      target.service_name = null;
      target.tv_legalRepresentative = null;
      target.service_city = null;
      target.service_addr = null;
      target.expert_addr = null;
      target.ll_40 = null;
      target.tv_expertName = null;
      target.expert_crop = null;
      target.tv_expertise = null;
      target.tv_expertLevel = null;
      target.tv_serviceTime = null;
      target.exper_city = null;
      svConsultView.setOnClickListener(null);
      target.sv_consult = null;
      svOnlineView.setOnClickListener(null);
      target.sv_online = null;
      svChangeView.setOnClickListener(null);
      target.sv_change = null;
      svChange20View.setOnClickListener(null);
      target.sv_change20 = null;
      // These four views never had a field on the activity, so only their listeners are removed.
      imgLeftView.setOnClickListener(null);
      llGrowerCityView.setOnClickListener(null);
      llServiceCityView.setOnClickListener(null);
      llExperCityView.setOnClickListener(null);
    }
  }
}
