/*
 * Hosts and draws the particles, holding what they share: one fill paint, the unit curve each
 * particle reshapes, and an optional screenshot they sample. emitParticles appends new particles.
 * onDraw removes finished particles and draws the rest, and each draw advances that particle one
 * step.
 */
package com.elrinex.ambrowser.cleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedList;

public class ParticleEffectView extends ImageView {
    final Paint paint = new Paint();
    final Path path = new Path();
    final LinkedList particles = new LinkedList();
    /**
     * Sizes in dp; each particle picks one of them at random.
     */
    static final int[] PARTICLE_SIZES = new int[]{15, 10, 8};
    public Bitmap screenShot = null;

    public ParticleEffectView(Context context) {
        super(context);
        this.initPaint();
    }

    public ParticleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    private void initPaint() {
        this.paint.setColor(Color.parseColor("#343E3F"));
        this.paint.setStyle(Paint.Style.FILL);
        // A curve from (0,0) to (1,1) that bends toward (1,0); particles scale and rotate this
        // unit shape.
        this.path.moveTo(0.0F, 0.0F);
        this.path.quadTo(1.0F, 0.0F, 1.0F, 1.0F);
    }

    public void setScreenShot(Bitmap screenShot) {
        // Recycles the previous bitmap before replacing it, so passing null releases the current
        // one; particles check isRecycled before drawing from it.
        if(this.screenShot != null && !this.screenShot.isRecycled()) {
            this.screenShot.recycle();
        }

        this.screenShot = screenShot;
    }

    public void emitParticles(float x, float width, float y, float height, int quantity) {
        for(int i = 0; i < quantity; ++i) {
            this.particles.add(new Particle(this, x, width, y, height));
        }

    }

    protected void onDraw(Canvas canvas) {
        Iterator particleIterator = this.particles.iterator();

        while(particleIterator.hasNext()) {
            Particle particle = (Particle)particleIterator.next();
            if(particle.isFinished()) {
                particleIterator.remove();
            } else {
                particle.draw(canvas);
            }
        }

    }
}
