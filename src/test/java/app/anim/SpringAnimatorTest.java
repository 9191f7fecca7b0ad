/*
 * Robolectric test showing that clamping is per instance: one animator with clamping on reports
 * that it is at rest at a distance where an identical animator without clamping does not. still
 * builds an animator at the origin with zero velocity and a target at (d, d), all at time 0.
 */
package app.anim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringAnimatorTest {

    private static SpringAnimator still(float distance) {
        SpringAnimator animator = new SpringAnimator(5, 1f);
        animator.setPosition(new PointF(0, 0), 0);
        animator.setVelocity(new PointF(0, 0), 0);
        animator.setTarget(new PointF(distance, distance), 0);
        return animator;
    }

    /** The tutorial's clamped pointer rests 4 px from its target; a splash particle 3 px away still moves. */
    @Test
    public void clampingOneAnimatorLeavesTheOthersThreshold() {
        SpringAnimator pointer = still(3);
        pointer.setClampToTarget(true);

        assertTrue(pointer.isAtRest());
        // A freshly built animator, so this checks that setClampToTarget on the other instance did
        // not change its threshold.
        assertFalse(still(3).isAtRest());
    }
}
