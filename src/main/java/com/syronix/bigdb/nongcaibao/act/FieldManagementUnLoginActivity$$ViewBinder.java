/*
 * Binds FieldManagementUnLoginActivity's five view fields and its two click handlers to views
 * found in source, and returns an unbinder that undoes both. The title field ctv is looked up
 * under R.id.ctv2, which matches the activity's annotation. The two "more" views are bound only as
 * click targets, so the unbinder holds the only reference to them and clears their listeners after
 * nulling the fields. The unbinder works once; a second unbind throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class FieldManagementUnLoginActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.FieldManagementUnLoginActivity>
		implements
			ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, final T target, Object source) {
		com.syronix.bigdb.nongcaibao.act.FieldManagementUnLoginActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.ctv2, "field 'ctv'");
		target.ctv = finder.castView(view, R.id.ctv2, "field 'ctv'");
		view = finder.findRequiredView(source, R.id.viewflow, "field 'mViewFlow'");
		target.mViewFlow = finder.castView(view, R.id.viewflow, "field 'mViewFlow'");
		view = finder.findRequiredView(source, R.id.viewflowindic,
				"field 'mFlowIndicator'");
		target.mFlowIndicator = finder.castView(view, R.id.viewflowindic,
				"field 'mFlowIndicator'");
		view = finder.findRequiredView(source, R.id.more_plan, "field 'planListView'");
		target.planListView = finder.castView(view, R.id.more_plan, "field 'planListView'");
		view = finder.findRequiredView(source, R.id.more_share, "field 'shareListView'");
		target.shareListView = finder.castView(view, R.id.more_share, "field 'shareListView'");
		// This view has no target field: it is found only to attach onClick, and the description
		// string says so if the lookup fails.
		view = finder.findRequiredView(source, R.id.svc_more_plan,
				"method 'onClick'");
		// Stored here because nothing else keeps this view, and unbind needs it to detach the
		// listener.
		unbinder.svcMorePlanView = (View) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// The clicked view is passed on, so the activity's onClick(View) receives the
				// svc_more_plan view itself.
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.svc_share_more,
				"method 'onClick2'");
		unbinder.svcShareMoreView = (View) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick2(p0);
			}
		});
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder(target);
	}

	protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.FieldManagementUnLoginActivity>
			implements
				Unbinder {
		private T target;

		View svcMorePlanView;

		View svcShareMoreView;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			if (this.target == null)
				throw new IllegalStateException("Bindings already cleared.");
			this.unbind(this.target);
			this.target = null;
		}

		protected void unbind(T target) {

			target.ctv = null;

			target.mViewFlow = null;

			target.mFlowIndicator = null;

			target.planListView = null;

			target.shareListView = null;

			// These two listeners are cleared through the unbinder's own fields, since the
			// activity has no fields for these views.
			this.svcMorePlanView.setOnClickListener(null);
			this.svcShareMoreView.setOnClickListener(null);
		}
	}
}
