/*
 * Stand-in for the recyclerview-animators SlideInUpAnimator: a RecyclerView item animator that
 * slides each added row up into place, starting one row height below it (translationY from the
 * row's height to 0, over getAddDuration()). Removals, moves and changes are DefaultItemAnimator's.
 * Slides start as soon as pending animations run, without waiting for removals or moves to end.
 * However a slide ends (finished, or ended early by endAnimation/endAnimations), the row is left at
 * translationY 0 and reported finished once.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class SlideInUpAnimator extends DefaultItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    public SlideInUpAnimator() {
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        holder.itemView.setTranslationY(holder.itemView.getHeight());
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        pendingAdds.clear();
        for (RecyclerView.ViewHolder holder : adds) {
            slideUp(holder);
        }
    }

    private void slideUp(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        runningAdds.add(holder);
        animation.translationY(0).setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                if (runningAdds.remove(holder)) {
                    view.setTranslationY(0);
                    dispatchAddFinished(holder);
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                    }
                }
            }
        }).start();
    }

    /** Ends the slide of {@code holder}, pending or running, leaving the row in place. */
    private void endSlide(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        // A slide cancelled before it started gets no callback, so it is finished here.
        if (pendingAdds.remove(holder) | runningAdds.remove(holder)) {
            holder.itemView.setTranslationY(0);
            dispatchAddFinished(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        endSlide(item);
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        adds.addAll(runningAdds);
        for (RecyclerView.ViewHolder holder : adds) {
            endSlide(holder);
        }
        super.endAnimations();
        if (!adds.isEmpty() && !isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
