/*
 * Wires FieldManageSaleOrExpertActivity's view fields to the views of its layout, routes clicks on
 * three of those views to the activity's click methods, and can undo all of it. bind looks up each
 * view in source, casts it into the matching target field, and also stores each clickable view in
 * the unbinder it returns. Calling unbind on that unbinder once clears the three click listeners
 * through the stored views and nulls every bound field; a second call throws.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.syronix.bigdb.nongcaibao.R;

public class FieldManageSaleOrExpertActivity$$ViewBinder<T extends com.syronix.bigdb.nongcaibao.act.FieldManageSaleOrExpertActivity>
		implements
			ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, final T target, Object source) {
		com.syronix.bigdb.nongcaibao.act.FieldManageSaleOrExpertActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.ctv, "field 'ctv'");
		target.ctv = finder.castView(view, R.id.ctv, "field 'ctv'");
		view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head'");
		target.ll_head = finder.castView(view, R.id.ll_head, "field 'll_head'");
		view = finder.findRequiredView(source, R.id.ll_head_content,
				"field 'll_head_content'");
		target.ll_head_content = finder.castView(view, R.id.ll_head_content,
				"field 'll_head_content'");
		view = finder.findRequiredView(source, R.id.ll_more_task,
				"field 'll_more_task' and method 'click2'");
		target.ll_more_task = finder.castView(view, R.id.ll_more_task,
				"field 'll_more_task'");
		// Kept in the unbinder because unbind nulls target.ll_more_task but still needs this view
		// to remove its listener.
		unbinder.llMoreTaskView = (View) view;
		// The library's debouncing listener drops clicks that follow each other too closely, so a
		// quick double tap does not call click2 twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.click2();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_task, "field 'tv_task'");
		target.tv_task = finder.castView(view, R.id.tv_task, "field 'tv_task'");
		view = finder.findRequiredView(source, R.id.lv_task, "field 'lv_task'");
		target.lv_task = finder.castView(view, R.id.lv_task, "field 'lv_task'");
		view = finder.findRequiredView(source, R.id.ll_model_statistics,
				"field 'll_model_statistics' and method 'click1'");
		target.ll_model_statistics = finder.castView(view, R.id.ll_model_statistics,
				"field 'll_model_statistics'");
		unbinder.llModelStatisticsView = (View) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.click1();
			}
		});
		view = finder.findRequiredView(source, R.id.ll_nothing, "field 'll_nothing'");
		target.ll_nothing = finder.castView(view, R.id.ll_nothing, "field 'll_nothing'");
		view = finder.findRequiredView(source, R.id.tv_model, "field 'tv_model'");
		target.tv_model = finder.castView(view, R.id.tv_model, "field 'tv_model'");
		view = finder.findRequiredView(source, R.id.lv_model, "field 'lv_model'");
		target.lv_model = finder.castView(view, R.id.lv_model, "field 'lv_model'");
		view = finder.findRequiredView(source, R.id.iv_right_arrow,
				"field 'iv_right_arrow'");
		target.iv_right_arrow = finder.castView(view, R.id.iv_right_arrow,
				"field 'iv_right_arrow'");
		view = finder.findRequiredView(source, R.id.tv_model_more, "field 'tv_model_more'");
		target.tv_model_more = finder.castView(view, R.id.tv_model_more, "field 'tv_model_more'");
		view = finder.findRequiredView(source, R.id.iv_no_service_field,
				"field 'iv_no_service_field' and method 'click3'");
		target.iv_no_service_field = finder.castView(view, R.id.iv_no_service_field,
				"field 'iv_no_service_field'");
		unbinder.ivNoServiceFieldView = (View) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.click3();
			}
		});
		return unbinder;
	}

	/**
	 * Protected, so a binder subclass can override it and return its own InnerUnbinder subclass
	 * with extra cleanup.
	 */
	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder(target);
	}

	protected static class InnerUnbinder<T extends com.syronix.bigdb.nongcaibao.act.FieldManageSaleOrExpertActivity>
			implements
				Unbinder {
		private T target;

		View llMoreTaskView;

		View llModelStatisticsView;

		View ivNoServiceFieldView;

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

		/**
		 * Listeners are removed through the views saved in bind, so this works even though the
		 * matching target fields are set to null here as well.
		 */
		protected void unbind(T target) {

			target.ctv = null;

			target.ll_head = null;

			target.ll_head_content = null;

			this.llMoreTaskView.setOnClickListener(null);
			target.ll_more_task = null;

			target.tv_task = null;

			target.lv_task = null;

			this.llModelStatisticsView.setOnClickListener(null);
			target.ll_model_statistics = null;

			target.ll_nothing = null;

			target.tv_model = null;

			target.lv_model = null;

			target.iv_right_arrow = null;

			target.tv_model_more = null;

			this.ivNoServiceFieldView.setOnClickListener(null);
			target.iv_no_service_field = null;

		}
	}
}
