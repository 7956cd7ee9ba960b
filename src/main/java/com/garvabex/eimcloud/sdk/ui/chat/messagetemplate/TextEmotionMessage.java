/*
 * Renders text messages, and file messages shown as text, in left or right bubbles. Link markup of
 * the form "[a href=... text=...]" becomes tappable links and bracketed emotion codes become
 * scaled images. setValueToView builds the styled text through getExpressionString, sets the
 * receipt markers from the message's fromMe, receipt and status values, and wires the click,
 * long-click and touch listeners. Tapping the unread marker sends a receipt through the IM service
 * and posts a callback event. Tapping the text in file-download mode posts an event to open file
 * details. The isLongClick flag, shared by onLongClick and onTouch, keeps the finger-up after a
 * long press from also acting as a click.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FontSizeUtil;
import com.garvabex.eimcloud.files.FileDetailsActivity;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgIntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.TextEmotionViewHolder;
import com.garvabex.eimcloud.views.DefaultEmotionAdapter;
import com.garvabex.eimcloud.web.AppContainerActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextEmotionMessage extends BaseMessage implements View.OnTouchListener {
	/**
	 * 长按或者其它事件时，忽略windows的点击事件
	 */
	private boolean isLongClick;

	/**
	 * 表情动画
	 */
	private AnimationDrawable anim;

	@Override
	protected int getRightTypeLayout() {
		return R.layout.chatting_item_msg_text_right;
	}

	@Override
	protected int getLeftTypeLayout() {
		return R.layout.chatting_item_msg_text_left;
	}

	@Override
	protected void setValueToView(BaseViewHolder vHolder) {
		TextEmotionViewHolder viewHolder = (TextEmotionViewHolder) vHolder;
		viewHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSize(context));// 设置消息文字大小
		String contString = msg.getMsgContent();
		if (contString != null) {
			String content = msg.getMsgContent();
			
			// File messages wrap the body in one of two string templates through String.format,
			// chosen by whether file-download mode is on.
			if (msg.getMsgType() == MsgType.getValue(MsgType.FILE)){
				if(isFileMode()){
					content = String.format( EimCloud.getContext().getString(R.string.file_msg_text),  content);
				}else{
					content = String.format(EimCloud.getContext().getString(R.string.file_msg_download_text),  content);
				}
			}
			
			// The pattern matches each shortest run between "[" and "]". Link markup has already
			// been rewritten by this point, so it is not taken for an emotion code.
			SpannableString str = getExpressionString(context, content, "\\[(.*?)]");
			viewHolder.tvContent.setText(str);
			
			// LinkMovementMethod is what lets ClickableSpans receive taps. It is left off in file
			// mode when the message has an md5, so that a tap reaches onClick and opens file
			// details instead.
			if(!isFileMode() || getMsg() == null || getMsg().getMd5() == null || "".equals(getMsg().getMd5())){
				viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 使网址可点
			}
		}

		// When an animation is set, the image replaces the text and the animation restarts one
		// second later. The Handler posts to the looper of the thread that binds the view.
		if (anim != null) {
			viewHolder.ivAnimation.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivAnimation.setImageDrawable(anim);
			anim.stop();
			// 延迟一秒后重新播放动画
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					anim.start();
				}
			}, 1000L);
		} else {
			viewHolder.ivAnimation.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
		}
		
		setMsgReadedStatus(viewHolder);
		
		//设置消息已读按钮的监听
		if(viewHolder.sendReadedTextView !=null){
			viewHolder.sendReadedTextView.setOnClickListener(this);
		}
		
		viewHolder.tvContent.setOnLongClickListener(this);
		viewHolder.tvContent.setOnClickListener(this);
		
		// onTouch must see every event on the text so it can swallow the release that follows a
		// long press.
		viewHolder.tvContent.setOnTouchListener(this);
	}

	/**
	 * Incoming messages that request a receipt show the tap-to-confirm marker until status is 7,
	 * then show the confirmed marker instead. Outgoing messages with a receipt show the waiting
	 * marker until status is 8. The free-SMS marker is always hidden.
	 */
	private void setMsgReadedStatus(TextEmotionViewHolder vHolder){
		setViewVisibility(vHolder.freeSmsTextView, View.GONE);
		if(msg.getFromMe() == 0){
			//对方需要回执的
			if (msg.getReceipt() == 1 ) {
				if(msg.getStatus() != 7){
					setViewVisibility(vHolder.sendReadedTextView, View.VISIBLE);
					setViewVisibility(vHolder.sendReadOverTextView, View.GONE);
				}else{
					setViewVisibility(vHolder.sendReadedTextView, View.GONE);
					setViewVisibility(vHolder.sendReadOverTextView, View.VISIBLE);
				}
			}else{
				setViewVisibility(vHolder.sendReadedTextView, View.GONE);
				setViewVisibility(vHolder.sendReadOverTextView, View.GONE);
			}
		}else{
			if (msg.getReceipt() == 1 ) {
				if(msg.getStatus() != 8){
					setViewVisibility(vHolder.waitReadedTextView, View.VISIBLE);
				}else{
					setViewVisibility(vHolder.waitReadedTextView, View.GONE);
				}
			}
		}
		
	}
	
	private void setViewVisibility(View view,int isDisplay){
		// Views missing from the inflated layout are null and are skipped.
		if(view!=null){
			view.setVisibility(isDisplay);
		}
	}
	
	@Override
	public int getMsgViewType() {
		// This is the same view type 1 that TextFreeSmsMessage returns, and both classes use the
		// same layouts and holder class.
		return 1;
	}

	@Override
	protected BaseViewHolder getViewHolder() {
		return new TextEmotionViewHolder();
	}

	/**
	 * Records where a link's text lands in the rewritten string (start inclusive, end exclusive)
	 * and the URL it opens.
	 */
	class MyMatch {
		int start;
		int end;
		String url;

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public String getUrl() {
			return url;
		}

		public MyMatch(int start, int end, String url) {
			this.start = start;
			this.end = end;
			this.url = url;
		}
	}

	/**
	 * Links are handled first because replacing markup changes the string's length; emotion spans
	 * are then set on the final SpannableString, so their offsets stay valid. Example: "see [a
	 * href=u text=here]!" becomes "see here!" with a link span covering 4 to 8.
	 */
	public SpannableString getExpressionString(Context context, String string, String expStr) {

		Pattern linkPatten = Pattern.compile("\\[a href=(.*?) text=(.*?)\\]", Pattern.CASE_INSENSITIVE);
		SpannableString spannableString = dealLinkExpression(context, string, linkPatten, 0);
		// 解析表情
		Pattern sinaPatten = Pattern.compile(expStr, Pattern.CASE_INSENSITIVE); // 通用表情正则表达式

		dealExpression(context, spannableString, sinaPatten, 0);

		return spannableString;
	}

	/**
	 * 插入链接
	 */
	private SpannableString dealLinkExpression(final Context context, String str, Pattern patten, int start) {
		final String str1 = String.valueOf(str);
		List<MyMatch> list = new ArrayList<MyMatch>();
		SpannableString ss = null;
		try {
			str = str1;
			while (true) {
				// Each pass matches again from the beginning of the rewritten string and replaces
				// the first remaining markup with its text part. The loop ends when find returns
				// false.
				Matcher matcher = patten.matcher(str);

				if (!matcher.find()) {
					break;
				}
				if (matcher.start() >= start) {
					String link = matcher.group(1);
					String text = matcher.group(2);
					int matchStart = matcher.start();
					int matchLinkEnd = matcher.end();
					String ori = str.substring(matchStart, matchLinkEnd);

					// For "see [a href=u text=here]!", matchStart is 4, the markup is replaced by
					// "here", and the recorded span runs from 4 to 4 + 4 = 8.
					str = str.substring(0, matchStart) + text + str.substring(matchLinkEnd);
					MyMatch mm = null;
					mm = new MyMatch(matchStart, text.length() + matchStart, link);
					list.add(mm);
					continue;
				}

			}
			ss = new SpannableString(str);
			for (final MyMatch fm : list) {
				// The click opens the URL in AppContainerActivity with an empty title and NOHEAD
				// set to "yes", and does so only when the context is an Activity.
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View arg0) {
						if (context instanceof Activity) {
							Intent intent = new Intent();
							intent.setClass(EimCloud.getContext(), AppContainerActivity.class);
							intent.putExtra(AppContainerActivity.TITLE, "");
							intent.putExtra(AppContainerActivity.URL, fm.getUrl());
							intent.putExtra(AppContainerActivity.NOHEAD, "yes");
							context.startActivity(intent);
						}
					}
				};

				ss.setSpan(clickableSpan, fm.getStart(), fm.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, the string as rewritten so far is returned with no link spans.
			ss = new SpannableString(str);

		}

		return ss;
	}

	/**
	 * 将表情文本替换为图片
	 */
	private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dpi = dm.densityDpi;
		// The scale is density divided by the 160 dpi baseline, and images are scaled to 48 ×
		// scale pixels square; at 320 dpi the scale is 2, giving 96 px.
		float temp = dpi / 160f;
		try {
			float scal = temp;
			Matcher matcher = patten.matcher(spannableString);
			while (matcher.find()) {
				String key = matcher.group();
				// Matches before start are skipped. start only moves forward as each code is
				// handled.
				if (matcher.start() < start) {
					continue;
				}

				// "[U+...]" codes map by reflection to a drawable field named "emoji_" plus the
				// lowercased code, so "[U+ABC]" looks up emoji_abc. Codes with no such field are
				// skipped.
				if (key.startsWith("[U+")) {
					Field field;
					try {
						field = R.drawable.class.getDeclaredField("emoji_" + key.substring(key.indexOf("[U+") + 3, key.lastIndexOf("]")).toLowerCase());
					} catch (NoSuchFieldException e) {
						continue;
					}
					// field.get(null) reads the static int resource id; an id of 0 is skipped.
					int resId = Integer.parseInt(field.get(null).toString());
					if (resId == 0) {
						continue;
					}
					Bitmap bitmapService = BitmapFactory.decodeResource(context.getResources(), resId);
					Bitmap bitmap = BitmapUtil.zoomBitmap(bitmapService, (int) (48 * scal), (int) (48 * scal));
					ImageSpan imageSpan = new ImageSpan(bitmap);
					int end = matcher.start() + key.length();
					spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// Scanning continues in a recursive call that skips every match starting
					// before this one's end, and this loop then stops with break.
					if (end < spannableString.length()) {
						dealExpression(context, spannableString, patten, end);
					}
					break;
				} else {
					try {
						// Brackets are stripped to get the lookup key, and a blank key such as "[
						// ]" only moves start past the match.
						String keytemp = key.replace("[", "").replace("]", "");
						if ("".equals(keytemp.trim())) {
							int end = matcher.start() + key.length();
							if (end < spannableString.length()) {
								start = end;
								continue;
							} else {
								break;
							}
						}
						if (DefaultEmotionAdapter.explainsMap.containsKey(keytemp)) {
							// A known key maps to an index. The bitmap for that index is taken
							// from emotionsMap when cached, or else decoded from the asset
							// "emotion/<index>@2x.png".
							int index = DefaultEmotionAdapter.explainsMap.get(keytemp);

							Bitmap bitmap = null;
							Bitmap bitmapCache = DefaultEmotionAdapter.emotionsMap.get(index);
							if (bitmapCache != null) {
								bitmap = BitmapUtil.zoomBitmap(bitmapCache, (int) (48 * scal), (int) (48 * scal));
							} else {
								InputStream is = context.getAssets().open("emotion/" + index + "@2x.png");
								try {
									bitmap = BitmapFactory.decodeStream(is, null, null);
								} finally {
									// The stream is closed in finally even when decoding throws,
									// and the scaled bitmap is then cached so later messages skip
									// the asset read.
									is.close();
								}
								bitmap = BitmapUtil.zoomBitmap(bitmap, (int) (48 * scal), (int) (48 * scal));
								DefaultEmotionAdapter.emotionsMap.put(index, bitmap);
							}
							ImageSpan imageSpan = new ImageSpan(bitmap);
							int end = matcher.start() + key.length();
							spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							if (end < spannableString.length()) {
								start = end;
								continue;
							} else {
								break;
							}
						} else {
							// Unknown keys stay as plain bracketed text.
							int end = matcher.start() + key.length();
							if (end < spannableString.length()) {
								start = end;
								continue;
							} else {
								break;
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure on one code ends the scan; spans already set are kept.
						break;
					}
				}
			} // end while
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		final int id = v.getId();
		if(id == R.id.not_readed_textview){
			try {
				// Sends the read receipt through the remote proxy, then posts an
				// IM_MESSAGE_CALLBACK event whose result is "7", the same status value
				// setMsgReadedStatus checks to show the confirmed marker. A RemoteException skips
				// the event.
				EimCloud.getImService().getProxy().sendMessageRecept(getMsg().getConverId(), getMsg().getMsgID(), getMsg().getUmid());
				
				//通知会话
				ImEvent event= new ImEvent(getMsg().getMsgID(),getMsg().getUmid());
				event.setType(EventType.IM_MESSAGE_CALLBACK);
				event.setResult(Integer.toString(7));
				
				EimCloud.getEventCenter().sendEvent(event);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else if (id == R.id.tv_chatcontent ) {
			// This condition is the exact opposite of the one that enables link taps in
			// setValueToView, so a tap on the text either follows links or opens file details,
			// never both.
			if (isFileMode() && getMsg() != null && getMsg().getMd5() != null && !"".equals(getMsg().getMd5())) {
				// 打开文件详情
				MsgIntentToEvent event = new MsgIntentToEvent();
				event.setFromAct(((Activity) context).getClass().getSimpleName());
				event.setMsgVo(msg);
				event.setTargetClass(FileDetailsActivity.class);
				EimCloud.getEventCenter().send2EventBus(event);
			}
		}
	}

	/**
	 * 
	 * 长时间点击
	 */
	@Override
	public boolean onLongClick(View v) {
		// The flag is set before delegating, so the next ACTION_UP is swallowed in onTouch.
		isLongClick = true;
		return super.onLongClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 长按后的抬起事件直接消费
		if (event.getAction() == MotionEvent.ACTION_UP && isLongClick) {
			// Returning true without passing ACTION_UP to the view keeps the view from firing its
			// click after the long press.
			isLongClick = false;
			return true;
		} else {
			// 按下时重置长按标记
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isLongClick = false;
			}
			// Other events go to the view's own handling, so normal clicks, long presses and link
			// taps keep working.
			return v.onTouchEvent(event);
		}
	}
	
	boolean isFileMode(){
		try {
			// File mode is on only when the IS_FILE_DOWNLOAD user config equals "1". A missing
			// value defaults to "0", and a RemoteException gives false.
			return "1".equals(EimCloud.getImService().getProxy().getUserConfig(EimCloudConfiguration.IS_FILE_DOWNLOAD, "0"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

}
