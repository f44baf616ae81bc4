/*
 * One fleck thrown off the broom, moved along a curved path for a fixed number of frames. The
 * constructor picks a start point at the broom's bottom edge and a size. When the owner holds a
 * large enough screenshot, it also picks a square of that screenshot to show. Each draw call first
 * advances the particle one step along the owner's shared curve, transformed for this particle,
 * then draws either the screenshot square or a plain rectangle in the owner's paint. Once past the
 * last step the particle is marked finished and the owner drops it.
 */
package com.elrinex.ambrowser.cleaner;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elrinex.ambrowser.utils.DensityUtil;

public class Particle {
    private float x;
    private float y;
    /**
     * orientation and flipped are each 0 or 1, chosen at random.
     */
    private int orientation = (int) (Math.random() * 2);
    private int flipped = (int) (Math.random() * 2);
    private RectF bounds = new RectF();
    private boolean finished = false;
    private int step = 0;
    private Path particlePath = new Path();
    private Rect bitmapRegion;

    private RectF sourceRect;

    private Matrix matrix = new Matrix();
    private PathMeasure pathMeasure = new PathMeasure();

    final ParticleEffectView owner;

    public Particle(ParticleEffectView owner, float x, float width, float y, float height) {
        this.owner = owner;
        // The start point is random within the left half of the broom's width; flipped particles
        // are shifted into the right half.
        this.x = (float) (Math.random() * (width / 2 + 1) + x);
        if (flipped == 1) {
            this.x += width / 2;
        }
        this.y = y + height;

        int particleSize = DensityUtil.dpToPx(ParticleEffectView.PARTICLE_SIZES[(int)(Math.random() * 3)]);

        // Top and bottom are given reversed; mapRect still yields a sorted rectangle for bounds.
        sourceRect = new RectF(0, particleSize, particleSize, 0);

        if(owner.screenShot != null
                && owner.screenShot.getHeight() >= particleSize && owner.screenShot.getWidth() >= particleSize) {
            int left = (int) ((float) Math.random() * (owner.screenShot.getWidth() - particleSize));
            int top = (int) ((float) Math.random() * (owner.screenShot.getHeight() - particleSize));
            bitmapRegion = new Rect(left, top, left + particleSize, top + particleSize);
        }
    }

    private void advance() {
        // The path is rebuilt from the owner's unit curve on every frame. It is mirrored when
        // flipped is 0, stretched to 150 by 300 dp or 300 by 150 dp, turned a quarter turn and
        // moved to the start point.
        particlePath.set(owner.path);

        if (flipped == 0) {
            matrix.reset();
            matrix.preScale(1, -1);

            particlePath.transform(matrix);
        }

        matrix.reset();

        if (orientation == 0) {
            matrix.setScale(DensityUtil.dpToPx(150.0F), DensityUtil.dpToPx(300.0F));
        } else if (orientation == 1) {
            matrix.setScale(DensityUtil.dpToPx(300.0F), DensityUtil.dpToPx(150.0F));
        }

        matrix.postRotate(-90);
        matrix.postTranslate(x, y);

        particlePath.transform(matrix);

        pathMeasure.setPath(particlePath, false);

        final float particleTime = 20;
        // Dividing the length into 20 parts gives 21 positions, steps 0 through 20; the 22nd call
        // marks the particle finished.
        float pathStep = pathMeasure.getLength() / particleTime;

        matrix.reset();

        if (step <= particleTime) {
            pathMeasure.getMatrix(pathStep * step, matrix, PathMeasure.POSITION_MATRIX_FLAG);

            bounds.setEmpty();
            matrix.mapRect(bounds, sourceRect);
            ++step;
            // Requests another frame, which keeps draw and advance running until the particle
            // finishes.
            owner.invalidate();
        } else {
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void draw(Canvas canvas) {
        advance();

        if (finished || bounds == null) {
            return;
        }

        if (owner.screenShot != null && !owner.screenShot.isRecycled() && bitmapRegion != null) {
            canvas.drawBitmap(owner.screenShot, bitmapRegion, bounds, null);
        } else if(owner.paint != null) {
            canvas.drawRect(bounds, owner.paint);
        }
    }
}
