/*
 * Binds a list of level entries to list rows on the high-score screen. getView reuses a recycled
 * row when one is given and fills in the icon and title. It then shows either the won score or a
 * hint chosen by whether the level was ever tried, and picks a medal image from the ranking. Last,
 * it shows the try count whenever it is above zero. getCount and getItem read the same list handed
 * to the superclass.
 */
package app.bricks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.level.LevelEntry;
import app.level.LevelProgress;

import com.carbonpeople.dockit.HighScoresActivity;
import com.carbonpeople.dockit.R;

import java.util.ArrayList;
import java.util.Locale;

public final class HighScoreAdapter extends ArrayAdapter {
    public final ArrayList scores;
    public final HighScoresActivity activity;

    public HighScoreAdapter(HighScoresActivity ctx, ArrayList scores) {
        super(ctx, 2131230935, scores);
        this.scores = scores;
        this.activity = ctx;
    }

    @Override
    public int getCount() {
        return this.scores.size();
    }

    @Override
    public Object getItem(int position) {
        return this.scores.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflates only when no recycled row is given; a recycled row keeps its old texts and
        // images until they are overwritten below.
        if (row == null) {
            LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inf.inflate(2131427374, parent, false);
        }
        row.setVisibility(View.VISIBLE);

        LevelEntry entry = (LevelEntry) this.scores.get(position);
        ImageView levelIcon = row.findViewById(R.id.level_icon);
        ImageView medalRank = row.findViewById(R.id.medal_icon);
        TextView scoreGained = row.findViewById(R.id.score_gained);
        TextView completionHint = row.findViewById(R.id.complete_pct);
        TextView title = row.findViewById(R.id.title);
        TextView tries = row.findViewById(R.id.tries);

        // A null entry skips all binding and returns the row as inflated or as last bound.
        if (entry != null) {
            levelIcon.setImageResource(entry.iconResId);
            title.setText(entry.title);
            title.setVisibility(View.VISIBLE);

            LevelProgress p = entry.progress;
            // Unwon: score and tries are hidden, and the hint is one of two strings depending on
            // whether tries is 0.
            if (!p.won) {
                tries.setVisibility(View.INVISIBLE);
                scoreGained.setVisibility(View.INVISIBLE);
                if (p.tries == 0) {
                    completionHint.setText(2131689536);
                } else {
                    completionHint.setText(2131689537);
                }
            } else {
                scoreGained.setVisibility(View.VISIBLE);
                completionHint.setText("");
                // Hidden here even for a won level; the check at the end may show it again.
                tries.setVisibility(View.INVISIBLE);
                scoreGained.setText(String.format(Locale.getDefault(), "%d", p.score));
            }

            if (!p.won) {
                medalRank.setImageResource(2131165448);
            } else {
                // Rankings 1 to 5 each get their own medal; any other ranking shows the same image
                // as an unwon level.
                switch (p.ranking) {
                    case 1:
                        medalRank.setImageResource(2131165449);
                        break;
                    case 2:
                        medalRank.setImageResource(2131165450);
                        break;
                    case 3:
                        medalRank.setImageResource(2131165451);
                        break;
                    case 4:
                        medalRank.setImageResource(2131165452);
                        break;
                    case 5:
                        medalRank.setImageResource(2131165453);
                        break;
                    default:
                        medalRank.setImageResource(2131165448);
                        break;
                }
            }

            row.setVisibility(View.VISIBLE);
            // Overrides the visibility set above for both outcomes: a won level with 3 tries shows
            // its score and the formatted try string with 3.
            if (p.tries > 0) {
                tries.setText(String.format(activity.getString(2131689538), p.tries));
                tries.setVisibility(View.VISIBLE);
            } else {
                tries.setVisibility(View.INVISIBLE);
            }
        }

        return row;
    }
}
