/*
 * A RelativeLayout that inflates the author layout into itself and shows an AuthorInfo's
 * description and link text, both parsed as HTML. setAuthor stores the info and refreshes the
 * views. The constructor also calls updateViews, which does nothing until an author is set.
 * Tapping the link runs the author's action when one is given; otherwise it opens the url with an
 * ACTION_VIEW intent, and if starting that activity throws, it shows a warning dialog instead.
 */
package sk.melverio.ilive.about.author;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.DialogHelper;

import sk.melverio.ilive.R;

public class AuthorView extends RelativeLayout {

    private TextView descriptionText;
    private TextView linkTextView;
    private View rootView;
    private AuthorInfo author;
    private Context context;

    public AuthorView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        updateViews();
    }

    private void initViews(Context context) {
        rootView = inflate(context, R.layout.author_layout, this);
        descriptionText = rootView.findViewById(R.id.tvAuthorItemDescription);
        linkTextView = rootView.findViewById(R.id.tvAuthorItemLinkText);
        // The listener is attached before any author exists, so taps are ignored until setAuthor
        // has been called.
        linkTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (author != null) onLinkClicked();
            }
        });
    }

    private void onLinkClicked() {
        // A supplied action takes priority, so the url is opened only when action is null.
        if (author.action == null) openLink();
        else author.action.run();
    }

    private void openLink() {
        // A null url makes the tap do nothing.
        if (author.url != null) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(author.url));
                context.startActivity(browserIntent);
            } catch (Exception e) {
                // The cast requires this view to be created with an AppCompatActivity as its
                // context.
                DialogHelper.showWarningDialog((AppCompatActivity) context, context.getString(R.string.activity_needhelp_wronghttp_warning_title),
                        context.getString(R.string.activity_needhelp_wronghttp_warning));
            }
        }
    }

    private void updateViews() {
        if (author != null) {
            descriptionText.setText(Html.fromHtml(author.description));
            if (author.linkText != null) {
                linkTextView.setText(Html.fromHtml(author.linkText));
            } else {
                // When linkText is null the link row is removed from the layout instead of showing
                // empty text.
                linkTextView.setVisibility(GONE);
            }
        }
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
        updateViews();
    }
}
