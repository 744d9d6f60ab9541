/*
 * EditText that keeps emoji written as bracketed names, such as "[name]", intact across the
 * clipboard. On paste, parseData loads the face table, the base class pastes, and the raw pasted
 * text is deleted again. getEmojiString splits that text into plain and bracket pieces, and each
 * piece is reinserted at the cursor: names found in the face table become image spans, everything
 * else goes in as text. A paste that would push the text past 660 chars is refused with a toast.
 * Copying a lone "[" widens the clipboard to the whole bracketed token.
 */
package com.huawei.hwebgappstore.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.util.EmojiParser;
import com.huawei.hwebgappstore.view.util.MsgEmojiModle;
import com.huawei.hwebgappstore.view.util.MsgFaceUtils;
import com.huawei.hwebgappstore.view.util.SelectFaceHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCommentEditText extends EditText {
	private List<String> emojiStringList = new ArrayList<String>(15);
	private List<MsgEmojiModle> mMsgEmojiData = new ArrayList<MsgEmojiModle>(15);
	/**
	 * Reused, so repeated over-limit pastes update one toast instead of stacking new ones.
	 */
	private Toast toast = null;
	private static final String TAG = SelectFaceHelper.class.getSimpleName();
	private static final int ID_PASTE = android.R.id.paste;
	private static final int ID_COPY = android.R.id.copy;

	public MyCommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyCommentEditText(Context context) {
		super(context);
	}

	/**
	 * 当用户粘贴文本时，监听粘贴方法，判断是否是emoji；复制单个表情时复制完整表情文本
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		final ClipboardManager clip = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		boolean result;
		if (id == ID_PASTE) {
			// The face table is loaded fresh for each paste, and both branches clear it again, so
			// entries never pile up across pastes.
			parseData();
			// The cursor before the paste, which is where the base class inserts the text, so the
			// raw span can be deleted afterwards.
			int s = getSelectionStart();

			String text = clip.getText().toString();
			// The whole existing text counts, even if a selection would be replaced. For example,
			// 650 chars plus 20 on the clipboard is 670, which is over 660, so nothing is pasted.
			if (getText().toString().length() + text.length() > 660) {
				if (toast != null){
					toast.setText(getContext().getString(R.string.comment_input_word_limit_toast));
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				}
				else{
	        		toast = Toast.makeText(getContext(),getContext().getString(R.string.comment_input_word_limit_toast), Toast.LENGTH_SHORT);

	        		toast.show();	
				}
				mMsgEmojiData.clear();
				result = false;
			} else {
				super.onTextContextMenuItem(android.R.id.paste);
				// Assumes the base paste put the clipboard text unchanged at s. The span is
				// removed here and rebuilt piece by piece below.
				getText().delete(s, s + text.length());
				getEmojiString(text);
				// Each insert moves the cursor past what it added, so the pieces end up in their
				// original order.
				for (int i = 0, size = emojiStringList.size(); i < size; i++) {
					// Only pieces ending in "]" can be face names; everything else is inserted as
					// text.
					if (emojiStringList.get(i).endsWith("]")) {
						boolean isFind = false;
						for (MsgEmojiModle msgEmojiModle : mMsgEmojiData) {
							if (emojiStringList.get(i).equals(
									msgEmojiModle.getCharacter())) {
								isFind = true;
								String emojiStr = EmojiParser.getInstance(
										getContext()).convertEmoji(
										msgEmojiModle.getCharacter());
								SpannableString spannableString = EmojiParser
										.getInstance(getContext()).addFace(
												getContext(),
												msgEmojiModle.getId(),
												emojiStr);
								int start = getSelectionStart();
								getText().insert(start, spannableString);
							}
						}
						if (!isFind) {
							int start = getSelectionStart();
							getText().insert(start, emojiStringList.get(i));
						}
					} else {
						int start = getSelectionStart();
						getText().insert(start, emojiStringList.get(i));
					}
				}
				emojiStringList.clear();
				mMsgEmojiData.clear();
				result = true;
			}
		} else if (id == ID_COPY) {
			int emojiStart = getSelectionStart();
			super.onTextContextMenuItem(android.R.id.copy);
			String copyMsg = clip.getPrimaryClip().getItemAt(0).getText()
					.toString();
			if ("[".equals(copyMsg)) {// 单个选取复制表情时做的特殊处理
				String tempS = getText().toString().substring(emojiStart);
				String singleEmoji = tempS.substring(0, tempS.indexOf("]") + 1);
				clip.setText(singleEmoji);
			}
			result = true;
		} else {
			result = super.onTextContextMenuItem(id);
		}
		return result;
	}
	/**
	 * 当用户选择本地文本粘贴进来时先分割字符串进行分析
	 * @param text 获取到的文本
	 */
	private void getEmojiString(String text) {
		// Limit -1 keeps trailing empty parts, so a trailing "[" is not lost. For example,
		// "ab[x]cd" splits into "ab" and "x]cd", which then become the pieces "ab", "[x]" and
		// "cd".
		String[] textParts = text.split("\\[", -1);
		List<String> list = new ArrayList<String>(15);
		StringBuilder plain = new StringBuilder(textParts[0]);
		for (int p = 1; p < textParts.length; p++) {
			String part = textParts[p];
			// Only the first "]" in a part closes a token; the rest of the part stays plain text.
			int close = part.indexOf("]");
			if (close > 0) {
				list.add(plain.toString());
				list.add("[" + part.substring(0, close + 1));
				plain.setLength(0);
				plain.append(part.substring(close + 1));
			} else if (close == 0) {
				// "[]" is kept as "[" and "]" pieces so it is inserted once as plain text.
				list.add(plain.append("[").toString());
				plain.setLength(0);
				plain.append(part);
			} else {
				// With no "]" the bracket and part are folded back into plain text, so "a[b" stays
				// one piece.
				plain.append("[").append(part);
			}
		}
		list.add(plain.toString());

		for (String item : list) {
			// Empty pieces, such as the one before a leading token, are dropped so nothing empty
			// is inserted.
			if (!"".equals(item))
				emojiStringList.add(item);
		}
	}

	private void parseData() {
		try {
			int len = MsgFaceUtils.faceImgs.length;
			for (int i = 0; i < len; i++) {
				int resID = MsgFaceUtils.faceImgs[i];
				// Zero resource ids are skipped. The name at the same index as an id is the token
				// text it replaces.
				if (resID == 0)
					continue;
				MsgEmojiModle emojEentry = new MsgEmojiModle();
				emojEentry.setId(resID);
				emojEentry.setCharacter(MsgFaceUtils.getFaceImgNames()[i]);
				mMsgEmojiData.add(emojEentry);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}	
}
