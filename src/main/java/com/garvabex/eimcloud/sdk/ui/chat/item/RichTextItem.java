/*
 * Renders a chat text bubble in which "[a href=URL text=TITLE]" markers become clickable titles,
 * detected URLs become clickable, and bracketed keys become emotion or emoji images.
 * bindViewHolder drives the pipeline. applyLinks strips the markers and records their spans,
 * toLinkedOffset moves the view's existing URLSpan offsets into the stripped text, and
 * applyEmotions then lays ImageSpans over the result. When the file-download config is on and the
 * message has an MD5, that processing is skipped and a tap opens file details instead. It also
 * shows read-receipt labels and suppresses the tap that would follow a long press.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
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
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.mobileim.chat.ChatEventListener;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ReadStatusTextViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.IntentToEvent;
import com.garvabex.eimcloud.views.DefaultEmotionAdapter;
import com.garvabex.eimcloud.web.AppContainerActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用eimcloud.views中的表情
 */
public class RichTextItem extends ChatMessageItem implements View.OnTouchListener {

	/**
	 * When non-null, binding shows this animation in place of the text.
	 */
	private AnimationDrawable animation;
	/**
	 * Set by onLongClick and read by onTouch, so the finger-up that ends a long press is
	 * swallowed; it is cleared on each ACTION_DOWN.
	 */
	private boolean longPressed;

	/**
	 * Reads the IS_FILE_DOWNLOAD user config through the IM service proxy. Only the value "1"
	 * gives true; the default "0" or a RemoteException gives false.
	 */
	boolean countLayouts() {
		boolean isFileDownload = false;
		try {
			isFileDownload = "1".equals(EimCloud.getImService().getProxy()
					.getUserConfig(EimCloudConfiguration.IS_FILE_DOWNLOAD, "0"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isFileDownload;
	}

	/**
	 * Sets an ImageSpan, in place, over each recognised key found at or after start. The
	 * characters are never changed, so match offsets stay valid. Keys starting with "[U+" map to a
	 * drawable field named "emoji_" plus the lowercased code, and other keys map through
	 * DefaultEmotionAdapter's maps. Unknown keys stay as text, and an exception ends the scan with
	 * the spans set so far.
	 */
	private void applyEmotions(Context context,SpannableString sContent, Pattern patten, int start) {
		int deviceDensity = context.getResources().getDisplayMetrics().densityDpi;
		// Images are 48 dp square: a densityDpi of 320 gives density 2.0, so each bitmap is scaled
		// to 96 by 96 pixels.
		float density = deviceDensity / 160f;

		try {
			Matcher matcher = patten.matcher(sContent);
			while (matcher.find()) {
				// 获取匹配到的具体字符
				String key = matcher.group();
				// 如果字符串的开头不是从指定位置开始，则跳过本次循环
				if (matcher.start() < start) continue;

				// 如果不为emoji类型表情
				if (!key.startsWith("[U+")) {
					// Every path through this block ends in continue or break, so the emoji code
					// below runs only for keys starting with "[U+".
					try {
						// 获取匹配到的key
						String formatKey = key.replace("[", "").replace("]", "");
						// 判断key是否为控制字符(空串)
						if ("".equals(formatKey.trim())) {
							// A key that is blank inside its brackets, such as "[ ]", gets no
							// image.
							int end = matcher.start() + key.length();
							// 未到末尾则从end处继续匹配
							if (end < sContent.length()) {
								start = end;
								continue;
							} else {
								break;
							}
						}
						// Example: "[smile]" gives formatKey "smile". If explainsMap holds it, its
						// icon index picks the bitmap; otherwise the key stays plain text.
						int iconIndex = 0;
						// 获取key对应的表情类
						if (DefaultEmotionAdapter.explainsMap.containsKey(formatKey)) {
							iconIndex = DefaultEmotionAdapter.explainsMap.get(formatKey);
						} else {
							int end = matcher.start() + key.length();
							// 未到末尾则从end处继续匹配
							if (end < sContent.length()) {
								start = end;
								continue;
							} else {
								break;
							}
						}
						// 获取表情对应的Bitmap
						Bitmap bitmapImage = DefaultEmotionAdapter.emotionsMap.get(iconIndex);
						// A cached bitmap is scaled to 48 dp again. On a cache miss, the asset
						// "emotion/<index>@2x.png" is decoded, scaled and stored in the shared
						// emotionsMap for later messages.
						if (bitmapImage != null) {
							bitmapImage = BitmapUtil.zoomBitmap(bitmapImage, (int) (48 * density),
									(int) (48 * density));
						} else {
							InputStream in = context.getAssets().open("emotion/" + iconIndex + "@2x.png");
							try {
								bitmapImage = BitmapFactory.decodeStream(in, null, null);
							} finally {
								in.close();
							}
							bitmapImage = BitmapUtil.zoomBitmap(bitmapImage, (int) (48 * density),
									(int) (48 * density));
							// 将表情缓存进map中
							DefaultEmotionAdapter.emotionsMap.put(iconIndex, bitmapImage);
						}
						ImageSpan span = new ImageSpan(bitmapImage);
						int end = matcher.start() + key.length();
						// 将表情插入进要显示的内容中
						sContent.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						if (end < sContent.length()) {
							start = end;
							continue;
						} else {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				// 伪类型表情
				Field field;
				// Example: the key "[U+ab12]" looks up R.drawable.emoji_ab12. A missing field
				// leaves the key as text and moves on to the next match.
				try {
					field = R.drawable.class.getDeclaredField("emoji_"
							+ key.substring(key.indexOf("[U+") + 3, key.lastIndexOf("]")).toLowerCase());
				} catch (NoSuchFieldException e) {
					continue;
				}
				// The static int field is read reflectively, and a value of 0 skips the key.
				int resourceId = Integer.parseInt(field.get(null).toString());
				if (resourceId != 0) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
					ImageSpan span = new ImageSpan(BitmapUtil.zoomBitmap(bitmap, (int) (48 * density),
							(int) (48 * density)));
					int end = matcher.start() + key.length();
					sContent.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// After one emoji span, a recursive call rescans the rest of the text from
					// end, and this loop stops.
					if (end < sContent.length()) {
						applyEmotions(context,sContent, patten, end);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeatedly finds the first marker in the working text, replaces it with its title, and
	 * records the title's range and URL until no marker remains. It then builds the stripped text
	 * with one ClickableSpan per record. Example: "go [a href=u text=docs] now" becomes "go docs
	 * now", with a link on offsets 3 to 7 that opens u. On an exception it returns the text
	 * stripped so far, without links.
	 */
	private SpannableString applyLinks(final Context context, String sContent, Pattern patten, int start) {
		SpannableString linked = null;

		String formatText = sContent + "";
		List<LinkSpanInfo> resultList = new ArrayList<LinkSpanInfo>();
		try {
			// A fresh matcher is needed on each pass because formatText is rebuilt after every
			// replacement.
			while (true) {
				Matcher matcher = patten.matcher(formatText);
				if (!matcher.find())
					break;
				if (matcher.start() < start)
					continue;
				String url = matcher.group(1);
				String title = matcher.group(2);
				int startString = matcher.start();
				int endString = matcher.end();
				String ori = formatText.substring(startString, endString);
				// Only this occurrence of the marker is swapped, so each duplicate marker gets
				// its own recorded span.
				formatText = formatText.substring(0, startString) + title + formatText.substring(endString);
				LinkSpanInfo linkSamInfo = new LinkSpanInfo(startString, startString + title.length(), url);
				resultList.add(linkSamInfo);
			}

			SpannableString sb = new SpannableString(formatText);
			for (final LinkSpanInfo spanInfo : resultList) {
				ClickableSpan cs = new ClickableSpan() {

					@Override
					public void onClick(View arg0) {
						// The link opens only from an Activity context, in AppContainerActivity
						// with an empty title and NOHEAD set to "yes". From any other context the
						// tap does nothing.
						if (context instanceof Activity) {
							Intent intent = new Intent();
							intent.setClass(EimCloud.getContext(), AppContainerActivity.class);
							intent.putExtra(AppContainerActivity.TITLE, "");
							intent.putExtra(AppContainerActivity.URL, spanInfo.getUrl());
							intent.putExtra(AppContainerActivity.NOHEAD, "yes");
							context.startActivity(intent);
						}
					}
				};
				sb.setSpan(cs, spanInfo.getStart(), spanInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			linked = sb;
		} catch (Exception e) {
			e.printStackTrace();
			linked = new SpannableString(formatText);
		}
		return linked;
	}

	/**
	 * Applies link markers and then the bracket emotions matched by exp, returning a new
	 * spannable.
	 */
	public SpannableString buildLinkedText(Context context, String sContent, String exp) {
		Pattern linkPatten = Pattern.compile("\\[a href=(.*?) text=(.*?)\\]", Pattern.CASE_INSENSITIVE);
		SpannableString linked = applyLinks(context,sContent, linkPatten, 0);
		
		Pattern sinaPatten = Pattern.compile(exp, Pattern.CASE_INSENSITIVE);
		applyEmotions(context,linked, sinaPatten, 0);
		return linked;
	}
	
	/**
	 * Sets emotion ImageSpans on sb in place and returns that same object.
	 */
	public SpannableString applyEmotionPattern(Context context,SpannableString sb,String exp){
		Pattern sinaPatten = Pattern.compile(exp, Pattern.CASE_INSENSITIVE);
		applyEmotions(context,sb, sinaPatten, 0);
		return sb;
	}
	
	/**
	 * Stands in for the view's URLSpans. A tap goes to every registered chat listener's
	 * onChatOpenUrl; when none are registered, the URL is opened with an ACTION_VIEW intent from
	 * the item's context.
	 */
	private class UrlClickSpan extends ClickableSpan {

		private String url;

		UrlClickSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			ImFacade imfaceade = new ImFacade();
			List<ChatEventListener> listeners = imfaceade.getChatManager().getChatListeners();
			if (listeners != null && listeners.size() > 0) {
				for (ChatEventListener listener : listeners) {
					listener.onChatOpenUrl(url);
				}
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				android.net.Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Holds the start (inclusive), end (exclusive) and target URL of one link title in the
	 * stripped text.
	 */
	class LinkSpanInfo {
		int start;
		int end;
		String url;

		public int getStart() {
			return this.start;
		}

		public int getEnd() {
			return this.end;
		}

		public String getUrl() {
			return this.url;
		}

		public LinkSpanInfo(int start, int end, String url) {
			this.start = start;
			this.end = end;
			this.url = url;
		}

	}

	@Override
	protected int getLeftLayout() {
		return R.layout.chatting_item_msg_text_left;
	}

	@Override
	public int getDataCount() {
		return 1;
	}

	@Override
	protected int getRightLayout() {
		return R.layout.chatting_item_msg_text_right;
	}

	@Override
	protected ChatBaseViewHolder createViewHolder() {
		return new ReadStatusTextViewHolder();
	}

	/**
	 * Binds font size, content, animation, receipt labels and listeners. Content processing runs
	 * only in the branch below, so file messages in download mode with an MD5 keep their plain
	 * formatted text.
	 */
	@Override
	protected void bindViewHolder(ChatBaseViewHolder vHolder) {
		ReadStatusTextViewHolder viewHolder = (ReadStatusTextViewHolder) vHolder;
		viewHolder.chatContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSize(context));

		String contString = message.getMsgContent();
		if (contString != null) {
			String content = message.getMsgContent();
			// File messages wrap the content in a string resource: file_msg_text when file
			// download is enabled, file_msg_download_text otherwise.
			if (message.getMsgType() == MsgType.getValue(MsgType.FILE)) {
			    if(countLayouts()){
			        content = String.format(EimCloud.getContext()
							.getString(R.string.file_msg_text), content);
			    }else{
			        content = String.format(EimCloud.getContext()
	                        .getString(R.string.file_msg_download_text), content);
			    }

			}
			viewHolder.chatContentText.setText(content);
			// Mirrors the check in onClick: links and emotions are applied unless download mode is
			// on and the message has a non-empty MD5.
			if(!countLayouts() || getMessage()==null || getMessage().getMd5()==null || "".equals(getMessage().getMd5())){
				// ClickableSpans need this to receive taps. TextView also turns non-Spannable text
				// into a Spannable when a movement method is set, which the instanceof check below
				// relies on.
				viewHolder.chatContentText.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = viewHolder.chatContentText.getText();
				if (text instanceof Spannable) {
					Pattern linkPatten = Pattern.compile("\\[a href=(.*?) text=(.*?)\\]", Pattern.CASE_INSENSITIVE);
					// applyLinks works on the plain string, so spans already on the view's text
					// are dropped here and recreated below.
					SpannableString linked = applyLinks(context,text.toString(), linkPatten, 0);
					int end = linked.length();
					Spannable sp = (Spannable) viewHolder.chatContentText.getText();
					// These URLSpans carry offsets into the text that still has markers.
					// toLinkedOffset moves each one into the stripped text before a UrlClickSpan
					// is placed there, and a span that does not fit is skipped.
					URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(linked);
					for (final URLSpan url : urls) {
						UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL());
						try {
							style.setSpan(myURLSpan, toLinkedOffset(text.toString(), linkPatten, sp.getSpanStart(url)),
									toLinkedOffset(text.toString(), linkPatten, sp.getSpanEnd(url)),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					viewHolder.chatContentText.setText(style);
					// Emotions are applied last, on the text as the view stores it, so their image
					// spans sit over the final stripped text.
					SpannableString str = this.applyEmotionPattern(context,(SpannableString) viewHolder.chatContentText.getText(), "\\[(.*?)]");
					viewHolder.chatContentText.setText(str);
				}
				
			}
			
		}

		// The animation is stopped and restarted one second later through a Handler on the current
		// thread, and the text is hidden while it shows.
		if (animation != null) {
			viewHolder.animationImage.setVisibility(View.VISIBLE);
			viewHolder.chatContentText.setVisibility(View.GONE);
			viewHolder.animationImage.setImageDrawable(animation);
			animation.stop();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					animation.start();
				}
			}, 1000);
		} else {
			viewHolder.animationImage.setVisibility(View.GONE);
			viewHolder.chatContentText.setVisibility(View.VISIBLE);
		}

		setReceiptVisibility(viewHolder);

		if (viewHolder.notReadText != null) {
			viewHolder.notReadText.setOnClickListener(this);
		}

        viewHolder.chatContentText.setOnLongClickListener(this);
		viewHolder.chatContentText.setOnClickListener(this);
        viewHolder.chatContentText.setOnTouchListener(this);
	}

	/**
	 * For incoming messages that request a receipt, status 7 shows the read label and any other
	 * status shows the not-read label; without a receipt request, both are hidden. For outgoing
	 * messages that request a receipt, status 8 hides waitReadText2 and any other status shows it.
	 * The free-SMS label is always hidden.
	 */
	private void setReceiptVisibility(ReadStatusTextViewHolder vHolder) {
		setVisibilitySafe(vHolder.freeSmsText, View.GONE);

		if (message.getFromMe() == 0) {
			if (message.getReceipt() == 1) {// 需要阅读回执
				if (message.getStatus() != 7) {// 没有阅读
					setVisibilitySafe(vHolder.notReadText, View.VISIBLE);
					setVisibilitySafe(vHolder.readText, View.GONE);
				} else {// 已阅读
					setVisibilitySafe(vHolder.notReadText, View.GONE);
					setVisibilitySafe(vHolder.readText, View.VISIBLE);
				}
			} else {// 不需要阅读回执
				setVisibilitySafe(vHolder.notReadText, View.GONE);
				setVisibilitySafe(vHolder.readText, View.GONE);
			}
		} else {
			// An outgoing message without a receipt request does not touch waitReadText2: it is the
			// waitReadText that updateStatusViews has just set (已送达, 已读 or hidden).
			if (message.getReceipt() == 1) {// 需要阅读回执
				if (message.getStatus() != 8) {// 目标未读
					setVisibilitySafe(vHolder.waitReadText2, View.VISIBLE);
				} else {// 目标已读
					setVisibilitySafe(vHolder.waitReadText2, View.GONE);
				}
			}
		}
	}

	private void setVisibilitySafe(View view, int isDisplay) {
		if (view != null) {
			view.setVisibility(isDisplay);
		}
	}

	private int toLinkedOffset(String text, Pattern patten, int offset) {
		int shift = 0;
		Matcher m = patten.matcher(text);
		while (m.find() && m.end() <= offset) {
			shift += m.group().length() - m.group(2).length();
		}
		return offset - shift;
	}

	/**
	 * A tap on the not-read label sends a read receipt through the service proxy and posts an
	 * IM_MESSAGE_CALLBACK event with result "7", the status that setReceiptVisibility treats as
	 * read. A content tap, in download mode with an MD5, posts an event to open
	 * FileDetailsActivity for this message; the cast requires an Activity context.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.not_readed_textview) {
			try {
				EimCloud.getImService().getProxy()
						.sendMessageRecept(getMessage().getConverId(), getMessage().getMsgID(), getMessage().getUmid());
				ImEvent e = new ImEvent(getMessage().getMsgID(), getMessage().getUmid());
				e.setType(EventType.IM_MESSAGE_CALLBACK);
				e.setResult(Integer.toString(7));
				EimCloud.getEventCenter().sendEvent(e);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.tv_chatcontent) {
			if(countLayouts() && getMessage()!=null && getMessage().getMd5()!=null && !"".equals(getMessage().getMd5())){
				IntentToEvent intentEvent = new IntentToEvent();
				intentEvent.setFromActivity(((Activity)context).getClass().getSimpleName());
				intentEvent.setMessage(message);
				intentEvent.setTargetClass(FileDetailsActivity.class);
				EimCloud.getEventCenter().send2EventBus(intentEvent);
			}
		}
	}


    @Override
    public boolean onLongClick(View v) {
        longPressed = true;
        return super.onLongClick(v);
    }

    /**
     * Consumes the ACTION_UP that ends a long press, so the view does not also report a click or
     * link tap for it. Every other event goes to the view's own onTouchEvent.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result;
        if (event.getAction() == MotionEvent.ACTION_UP && longPressed) {
            longPressed = false;
            result = true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                longPressed = false;
            }
            result = v.onTouchEvent(event);
        }
        return result;
    }
}
