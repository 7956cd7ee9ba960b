/*
 * Connects a MeFragment to the views of its layout and clears those connections again. bind looks
 * up each required view by resource id. Where the fragment has a field for the view, bind casts
 * the view and stores it there. Where a handler is named, bind attaches a debouncing click
 * listener that forwards to that method on the fragment. Every view that gets a listener is also
 * recorded in an InnerUnbinder, which bind returns. Calling unbind on that object once detaches
 * the listeners and nulls the fragment's view fields, and a second call throws.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.SettingView;
import com.garvabex.eimcloud.views.SafeImageView;

/**
 * T is bounded by MeFragment so a subclass of the fragment can use the same bindings; bind writes
 * the fragment's fields and calls its handlers directly, so none of them can be private.
 */
public class MeFragment$$ViewBinder<T extends MeFragment> implements ViewBinder<T> {
  /**
   * Lookups run in a fixed order. If an id is absent from source, findRequiredView throws with the
   * given description, and bind returns no unbinder; fields assigned before that point stay set on
   * the fragment.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each view with a listener can be recorded
    // in it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One local is reused for every lookup, so each result must be copied to the fragment or the
    // unbinder before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.sv_change, "field 'sv_change' and method 'onClick9'");
    // castView checks the found view against SettingView and throws with the description if the
    // layout holds another type, so a wrong widget in the layout fails during bind.
    target.sv_change = (SettingView) finder.castView(view, R.id.sv_change, "field 'sv_change'");
    unbinder.svChangeView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any such
    // listener is still pending, so a quick double tap runs one handler rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // sv_change calls the no-argument onClick9, while sv_question further down calls onClick9
        // with the view; these are two overloads, and MeFragment must declare both.
        target.onClick9();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_change20, "field 'sv_change20' and method 'onClicksv_change20'");
    target.sv_change20 = (SettingView) finder.castView(view, R.id.sv_change20, "field 'sv_change20'");
    unbinder.svChange20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // sv_change20 and sv_change20_1 share onClicksv_change20 and pass the clicked view, so
        // that handler can tell the two apart by id.
        target.onClicksv_change20(p0);
      }
    });
    // sv_change_1 repeats the sv_change binding with the same no-argument handler.
    view = finder.findRequiredView(source, R.id.sv_change_1, "field 'sv_change_1' and method 'onClick9'");
    target.sv_change_1 = (SettingView) finder.castView(view, R.id.sv_change_1, "field 'sv_change_1'");
    unbinder.svChange1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick9();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_change20_1, "field 'sv_change20_1' and method 'onClicksv_change20'");
    target.sv_change20_1 = (SettingView) finder.castView(view, R.id.sv_change20_1, "field 'sv_change20_1'");
    unbinder.svChange20_1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicksv_change20(p0);
      }
    });
    // tv_name gets no listener, so no view is kept for it in the unbinder; unbind only clears the
    // field.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    // The description names both the field and the method, so an error for a missing id tells
    // which bindings depend on it.
    view = finder.findRequiredView(source, R.id.setting, "field 'setting' and method 'onClick1'");
    target.setting = (TextView) finder.castView(view, R.id.setting, "field 'setting'");
    unbinder.settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    // The photo view is cast to SafeImageView; its clicks go to the plain onClick handler with the
    // view.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo' and method 'onClick'");
    target.iv_photo = (SafeImageView) finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
    unbinder.ivPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_order and ll_grower are bound to fields only, like tv_name, and have no listener to
    // detach later.
    view = finder.findRequiredView(source, R.id.ll_order, "field 'll_order'");
    target.ll_order = (LinearLayout) finder.castView(view, R.id.ll_order, "field 'll_order'");
    view = finder.findRequiredView(source, R.id.ll_grower, "field 'll_grower'");
    target.ll_grower = (LinearLayout) finder.castView(view, R.id.ll_grower, "field 'll_grower'");
    view = finder.findRequiredView(source, R.id.pre_pay, "field 'pre_pay' and method 'onClick3'");
    target.pre_pay = (Button) finder.castView(view, R.id.pre_pay, "field 'pre_pay'");
    unbinder.prePayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick3(p0);
      }
    });
    // From here on, most views get only a click handler and no fragment field. The unbinder's
    // reference is then the only way unbind can reach such a view to detach its listener.
    view = finder.findRequiredView(source, R.id.svc_order, "method 'onClick2'");
    unbinder.svcOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.configured, "method 'onClick4'");
    unbinder.configuredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick4(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.daifahuo, "method 'onClick5'");
    unbinder.daifahuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick5(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.daishouhuo, "method 'onClick6'");
    unbinder.daishouhuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick6(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.evaluated, "method 'onClick7'");
    unbinder.evaluatedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick7(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_return, "method 'onClick8'");
    unbinder.svReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick8(p0);
      }
    });
    // Same handler name as the sv_change binding, but this overload receives the clicked view.
    view = finder.findRequiredView(source, R.id.sv_question, "method 'onClick9'");
    unbinder.svQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick9(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_my_question, "method 'myQuestion'");
    unbinder.svMyQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myQuestion(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_answer, "method 'onClick10'");
    unbinder.svAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick10(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_renzheng, "method 'onClick11'");
    unbinder.svRenzhengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick11(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_suggestion, "method 'onClick12'");
    unbinder.svSuggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick12(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_customer, "method 'onClick13'");
    unbinder.svCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick13(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_account, "method 'onClick16'");
    unbinder.svAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick16(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_account2, "method 'accountClick'");
    unbinder.svAccount2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_message, "method 'onClick14'");
    unbinder.ivMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick14(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_attention, "method 'onClick15'");
    unbinder.myAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick15(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_collection, "method 'onClick18'");
    unbinder.svCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick18(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_file, "method 'onClick17'");
    unbinder.svFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick17(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_scan, "method 'onClick19'");
    unbinder.svScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick19(p0);
      }
    });
    // sv_scan and sv_scan2 are separate views with separate handlers, onClick19 and scanClick.
    view = finder.findRequiredView(source, R.id.sv_scan2, "method 'scanClick'");
    unbinder.svScan2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_send, "method 'onClick20'");
    unbinder.svSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick20(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.update_address, "method 'onClick21'");
    unbinder.updateAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick21(p0);
      }
    });
    // This handler and the three below take no argument, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.sv_land, "method 'myLand'");
    unbinder.svLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myLand();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_plant, "method 'myCrop'");
    unbinder.svPlantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myCrop();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_monitor, "method 'monitorClick'");
    unbinder.svMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monitorClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sv_doctor, "method 'doctorClick'");
    unbinder.svDoctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doctorClick();
      }
    });
    // The caller must keep this unbinder, since it alone holds the views that have no fragment
    // field.
    return unbinder;
  }

  /**
   * Protected hook that a subclass of this binder can override to return its own InnerUnbinder
   * subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the fragment and every view that got a click listener in bind. The fields are
   * package-visible so that bind can fill them directly.
   */
  protected static class InnerUnbinder<T extends MeFragment> implements Unbinder {
    /**
     * Set on construction and nulled by the first unbind; a null value is what marks the bindings
     * as cleared.
     */
    private T target;

    /**
     * Each View field mirrors one listener set in bind. unbind dereferences them without null
     * checks, so all must have been filled by a completed bind.
     */
    View svChangeView;

    View svChange20View;

    View settingView;

    View ivPhotoView;

    View prePayView;

    View svcOrderView;

    View configuredView;

    View daifahuoView;

    View daishouhuoView;

    View evaluatedView;

    View svReturnView;

    View svQuestionView;

    View svMyQuestionView;

    View svAnswerView;

    View svRenzhengView;

    View svSuggestionView;

    View svCustomerView;

    View svAccountView;

    View svAccount2View;

    View ivMessageView;

    View myAttentionView;

    View svCollectionView;

    View svFileView;

    View svScanView;

    View svScan2View;

    View svSendView;

    View updateAddressView;

    /**
     * Filled in bind right after sv_change, although it is declared later here; the order of the
     * fields does not matter.
     */
    View svChange1View;

    View svChange20_1View;

    View svLandView;

    View svPlantView;

    View svMonitorView;

    View svDoctorView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * final, so the once-only check always runs. A second call throws IllegalStateException
     * instead of touching views that were already cleared.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the fragment reference after the per-view work lets the fragment be collected
      // even if this unbinder is still held.
      target = null;
    }

    /**
     * Removing each listener also drops the anonymous class that captured target, so the views
     * stop keeping the fragment reachable. Fragment fields are then nulled so the fragment stops
     * holding views from a layout it no longer shows.
     */
    protected void unbind(T target) {
      svChangeView.setOnClickListener(null);
      target.sv_change = null;

      svChange20View.setOnClickListener(null);
      target.sv_change20 = null;

      svChange1View.setOnClickListener(null);
      target.sv_change_1 = null;

      svChange20_1View.setOnClickListener(null);
      target.sv_change20_1 = null;

      // No listener was set on tv_name, so only the field is cleared.
      target.tv_name = null;

      settingView.setOnClickListener(null);
      target.setting = null;

      ivPhotoView.setOnClickListener(null);
      target.iv_photo = null;

      // ll_order and ll_grower likewise had no listener, so only their fields are nulled.
      target.ll_order = null;

      target.ll_grower = null;

      prePayView.setOnClickListener(null);
      target.pre_pay = null;

      // Views bound by method only: there is no fragment field to null, only the listener to
      // remove.
      svcOrderView.setOnClickListener(null);

      configuredView.setOnClickListener(null);

      daifahuoView.setOnClickListener(null);

      daishouhuoView.setOnClickListener(null);

      evaluatedView.setOnClickListener(null);

      svReturnView.setOnClickListener(null);

      // This clears the view that calls onClick9 with its view; the no-argument onClick9 listeners
      // were removed above, together with sv_change and sv_change_1.
      svQuestionView.setOnClickListener(null);

      svMyQuestionView.setOnClickListener(null);

      svAnswerView.setOnClickListener(null);

      svRenzhengView.setOnClickListener(null);

      svSuggestionView.setOnClickListener(null);

      svCustomerView.setOnClickListener(null);

      svAccountView.setOnClickListener(null);

      svAccount2View.setOnClickListener(null);

      ivMessageView.setOnClickListener(null);

      myAttentionView.setOnClickListener(null);

      svCollectionView.setOnClickListener(null);

      svFileView.setOnClickListener(null);

      svScanView.setOnClickListener(null);

      svScan2View.setOnClickListener(null);

      svSendView.setOnClickListener(null);

      updateAddressView.setOnClickListener(null);

      svLandView.setOnClickListener(null);

      svPlantView.setOnClickListener(null);

      svMonitorView.setOnClickListener(null);

      // Last binding. Any view given a listener in bind needs a matching line here, or that
      // listener keeps the fragment reachable after unbind.
      svDoctorView.setOnClickListener(null);
    }
  }
}
