/*
 * Moves a 2D point toward a target as a damped spring, one explicit time step per update call.
 * Callers must set position, velocity and target before calling update or isAtRest, since those
 * fields start null. Each setter also resets lastTime, so the next step is measured from that
 * moment. The PointF objects are stored and changed in place, so getPosition returns the live
 * object.
 */
package app.anim;

import android.graphics.PointF;

public class SpringAnimator {
    private float stiffness;
    private float damping;

    private PointF position;
    private PointF velocity;
    private PointF target;

    private long lastTime;

    private boolean springEnabled = true;
    private boolean clampToTarget = false;

    private float restThreshold = 0.01f;

    /**
     * With frequency 100 and dampingRatio 0.5, stiffness is 100 and damping is 2 * 0.5 * 10 = 10.
     */
    public SpringAnimator(float frequency, float dampingRatio) {
        stiffness = frequency;
        damping = (float) (2*dampingRatio*Math.sqrt( frequency ));
    }

    public PointF getPosition() {
        return position;
    }

    public void update(long currentTime) {
        // Elapsed milliseconds are capped at 50, so a 120 ms gap still advances the spring by only
        // 0.05 s.
        float delta = Math.min( currentTime - lastTime , 50 ) / 1000f;

        float dx = (position.x - target.x);
        float dy = (position.y - target.y);

        float ax;
        float ay;

        // With the spring disabled, stiffness and damping both act as 1.
        if (springEnabled) {
            ax = -dx * stiffness - velocity.x * damping;
            ay = -dy * stiffness - velocity.y * damping;
        } else {
            ax = -dx - velocity.x;
            ay = -dy - velocity.y;
        }

        // Velocity is updated before position, so the position step uses the new velocity.
        velocity.x += ax * delta;
        position.x += velocity.x * delta;

        velocity.y += ay * delta;
        position.y += velocity.y * delta;

        lastTime = currentTime;
    }

    public void setPosition(PointF position, long currentTime) {
        this.position = position;
        lastTime = currentTime;
    }

    public void setSpringEnabled( boolean springEnabled ) {
        this.springEnabled = springEnabled;
    }

    public PointF getTarget() {
        return target;
    }

    public void setTarget(PointF target, long currentTime) {
        this.target = target;
        lastTime = currentTime;
    }

    public void setClampToTarget( boolean clamp ) {
        clampToTarget = clamp;
        // Only this animator's threshold changes.
        restThreshold = 4.0f;
    }

    public void setVelocity(PointF velocity, long currentTime) {
        this.velocity = velocity;
        lastTime = currentTime;
    }

    public boolean isAtRest() {
        boolean velocityAtRest = Math.abs( velocity.x ) < restThreshold && Math.abs( velocity.y) < restThreshold;

        boolean positionAtRest;

        if (clampToTarget) {
            positionAtRest = Math.abs( target.x - position.x ) < restThreshold &&
                    Math.abs( target.y - position.y ) < restThreshold;
        } else {
            positionAtRest = target.x - position.x < restThreshold && target.y - position.y < restThreshold;
        }

        boolean atRest;

        // When clamping, only the distance to the target decides rest, and velocity is ignored.
        if (clampToTarget) {
            atRest = positionAtRest;
        } else {
            atRest = velocityAtRest && positionAtRest;
        }

        return atRest;
    }

}
