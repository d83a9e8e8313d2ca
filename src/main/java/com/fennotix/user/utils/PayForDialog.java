/*
 * Builds a payment dialog. A Builder is created with a Context, its chained setters store text,
 * listeners and a custom view, and create() inflates the dialog_payfor layout into a PayForDialog
 * that uses the Dialog style.
 */
package com.fennotix.user.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennotix.user.R;

public class PayForDialog extends Dialog {

	public PayForDialog(Context context) {
		super(context);
	}

	public PayForDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * Resolves string resources in the res-id setters and supplies the layout inflater in
		 * create().
		 */
		private Context context;

		private String title;

		private String message;

		private DialogInterface.OnClickListener positiveListener;

		private DialogInterface.OnClickListener negativeListener;

		private String negativeText;

		private String positiveText;

		private View customView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each setter returns the builder so calls can be chained before create().
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}


		public Builder setMessageRes(int message) {
			// getText returns a CharSequence, so this cast requires the resource to be plain,
			// unstyled text.
			this.message = (String) this.context.getText(message);
			return this;
		}

		public Builder setTitleRes(int title) {
			this.title = (String) this.context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCustomView(View v) {
			this.customView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
										 DialogInterface.OnClickListener listener) {
			// The resource id is resolved to text right away, so the Context must be usable when
			// this is called.
			this.positiveText = (String) this.context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButtonText(String positiveButtonText,
											 DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		

		public Builder setNegativeButton(int negativeButtonText,
										 DialogInterface.OnClickListener listener) {
			// Same resolution as the positive button: the resource must be plain text or the cast
			// throws.
			this.negativeText = (String) this.context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButtonText(String negativeButtonText,
											 DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		public PayForDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The Dialog style resource sets the window's look for every dialog built here.
			PayForDialog dialog = new PayForDialog(context, R.style.Dialog);
			// Inflated with no parent, so the root's layout_* attributes in the XML are not
			// applied from the file itself.
			View layout = inflater.inflate(R.layout.dialog_payfor, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
