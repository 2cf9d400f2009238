/*
 * Converts colors between packed ARGB ints and a CAM16 color appearance representation under a
 * ViewingEnvironment, and finds ARGB colors for a requested hue, chroma and L* tone.
 * fillCam16Values runs the forward model from ARGB through XYZ and cone responses to hue, chroma,
 * J and J*a*b*, and toIntIn runs it backwards from hue, chroma and J. hctToIntInViewingConditions
 * bisects chroma, and for each trial chroma solveByHueChroma bisects J, rendering each guess
 * through fromJch and toInt and measuring its L* with ColorMath.
 */
package viet.dev.apps.autochangewallpaper;

public class Cam16Color {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float brightness;
    public final float colorfulness;
    public final float saturation;
    /**
     * J*, a* and b* come from the same formulas in fillCam16Values and fromJchInViewingConditions,
     * so colors built either way can be compared by distanceTo.
     */
    public final float jstar;
    public final float astar;
    public final float bstar;
    public Cam16Color(float hue, float chroma, float lightness, float brightness,
               float colorfulness, float saturation, float jstar, float astar,
               float bstar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
        this.jstar = jstar;
        this.astar = astar;
        this.bstar = bstar;
    }
    /**
     * Bisects J over [0, 100] for a color of this hue and chroma whose rendered L* is within 0.2
     * of tone; every conversion here uses the default viewing environment.
     */
    public static Cam16Color solveByHueChroma(float hue, float chroma, float tone) {
        float high = 100.0f;
        float bestDiff = 1000.0f;
        float low = 0.0f;
        Cam16Color tempCam = null;
        float bestDistance = 1000.0f;
        // Stops once the interval is no wider than 0.01, which takes 14 halvings of the starting
        // width of 100 (100 / 2^14 is about 0.006) unless the early exit fires.
        while (Math.abs(low - high) > 0.01f) {
            float midJ = (high - low) / 2.0f + low;
            int tempColorInt = fromJch(midJ, chroma, hue).toInt();
            float midTone = ColorMath.lstarFromInt(tempColorInt);
            float newDiff = Math.abs(tone - midTone);
            // A midpoint is kept only if its re-read color also lies near the ideal color at its
            // own J and chroma with the requested hue; a later kept midpoint replaces an earlier
            // one without comparing differences.
            if (newDiff < 0.2f) {
                Cam16Color candidate = fromInt(tempColorInt);
                float distance = candidate.distanceTo(fromJch(candidate.getLightness(), candidate.getChroma(), hue));
                // A scaled distance of 1.0 corresponds to a raw J*a*b* distance of about 0.58.
                if (distance <= 1.0f) {
                    tempCam = candidate;
                    bestDiff = newDiff;
                    bestDistance = distance;
                }
            }

            // Both values start at 1000, so this exit needs an exact hit that was also kept above.
            if (bestDiff == 0.0f && bestDistance == 0.0f) {
                return tempCam;
            }

            // The bisection treats rendered tone as rising with J: for tone 50, midJ 50 rendering
            // at L* 45 makes the next midpoint 75.
            if (midTone < tone) {
                low = midJ;
            } else {
                high = midJ;
            }
        }

        // Null when no midpoint passed both checks, which hctToIntInViewingConditions treats as
        // failure at this chroma.
        return tempCam;
    }

    /**
     * Uses the default environment; hueChroma receives XYZ and then hue and chroma, and cam16 gets
     * J, Q, M, s, J*, a*, b* in the constructor's order after hue and chroma.
     */
    public static Cam16Color fromInt(int argb) {
        float[] cam16 = new float[7];
        float[] hueChroma = new float[3];
        fillCam16Values(argb, ViewingEnvironment.DEFAULT, cam16, hueChroma);
        return new Cam16Color(hueChroma[0], hueChroma[1], cam16[0], cam16[1], cam16[2], cam16[3], cam16[4], cam16[5], cam16[6]);
    }
    // rgb first receives the XYZ values of argb and returns hue and chroma in its first two slots
    public static void fillCam16Values(int argb, ViewingEnvironment viewingConditions, float[] cam16, float[] rgb){
        ColorMath.xyzFromInt(argb, rgb);

        // Multiplies the XYZ vector held in rgb by XYZ_TO_CONE to get cone responses.
        float r = ColorMath.XYZ_TO_CONE[0][0] * rgb[0] + ColorMath.XYZ_TO_CONE[0][1] * rgb[1] + ColorMath.XYZ_TO_CONE[0][2] * rgb[2];
        float g = ColorMath.XYZ_TO_CONE[1][0] * rgb[0] + ColorMath.XYZ_TO_CONE[1][1] * rgb[1] + ColorMath.XYZ_TO_CONE[1][2] * rgb[2];
        float b = ColorMath.XYZ_TO_CONE[2][0] * rgb[0] + ColorMath.XYZ_TO_CONE[2][1] * rgb[1] + ColorMath.XYZ_TO_CONE[2][2] * rgb[2];

        // Adaptation scales each cone response by its factor from getRgbD; toIntIn divides by the
        // same factors.
        float rD = viewingConditions.getRgbD()[0] * r;
        float gD = viewingConditions.getRgbD()[1] * g;
        float bD = viewingConditions.getRgbD()[2] * b;

        // Compression works on magnitudes and the sign is restored below, so negative responses
        // stay negative instead of giving NaN from a fractional power.
        float rAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(rD) / 100.0, 0.42);
        float gAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(gD) / 100.0, 0.42);
        float bAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(bD) / 100.0, 0.42);

        float rA = Math.signum(rD) * 400.0f * rAF / (rAF + 27.13f);
        float gA = Math.signum(gD) * 400.0f * gAF / (gAF + 27.13f);
        float bA = Math.signum(bD) * 400.0f * bAF / (bAF + 27.13f);

        // Opponent components: a is red-green, bA2 yellow-blue, u feeds the chroma denominator,
        // and p2 is the achromatic response before scaling by getNbb.
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
        float bA2 = (float) (rA + gA - 2.0 * bA) / 9.0f;
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
        float atanDegrees = (float) Math.atan2(bA2, a) * 180.0f / (float) Math.PI;
        // atan2 yields degrees in [-180, 180], so adding 360 to negatives maps hue into [0, 360);
        // -30 becomes 330.
        float hueDegrees = atanDegrees < 0.0f ? atanDegrees + 360.0f : (atanDegrees >= 360.0f ? atanDegrees - 360.0f : atanDegrees);
        float hueRadians = hueDegrees * (float) Math.PI / 180.0f;

        // J compares the achromatic response with the white point's getAw, raised to c * z; a
        // response equal to getAw gives J 100.
        float ac = p2 * viewingConditions.getNbb();
        float j = 100.0f * (float) Math.pow(ac / viewingConditions.getAw(), viewingConditions.getC() * viewingConditions.getZ());
        float q = (4.0f / viewingConditions.getC()) * (float) Math.sqrt(j / 100.0f)
                * (viewingConditions.getAw() + 4.0f)
                * viewingConditions.getFlRoot();

        float huePrime = (hueDegrees < 20.14) ? hueDegrees + 360.0f : hueDegrees;
        float eHue = 0.25f * (float) (Math.cos((huePrime * Math.PI / 180.0) + 2.0) + 3.8);
        float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.getNc() * viewingConditions.getNcb();

        // Chroma scales the opponent magnitude by hue eccentricity, then C = alpha * sqrt(J/100)
        // and M = C * getFlRoot; toIntIn inverts this alpha relation.
        float t = p1 * (float) Math.sqrt(a * a + bA2 * bA2) / (u + 0.305f);
        float alpha = (float) Math.pow(t, 0.9) * (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73);

        float c = alpha * (float) Math.sqrt(j / 100.0);
        float m = c * viewingConditions.getFlRoot();

        float s = 50.0f * (float) Math.sqrt((alpha * viewingConditions.getC()) / (viewingConditions.getAw() + 4.0f));
        // J* and M* compress lightness and colorfulness, and a*, b* place M* at the hue angle.
        float jstar = 1.7f * j / (0.007f * j + 1.0f);
        float mstar = (float) Math.log(0.0228f * m + 1.0f) * 43.85965f;
        float astar = (float) Math.cos(hueRadians) * mstar;
        float bstar = mstar * (float) Math.sin(hueRadians);

        rgb[0]=hueDegrees;
        rgb[1]=c;
        // With a null cam16 only hue and chroma are returned, in rgb's first two slots.
        if(cam16!=null){
            cam16[0]=j;
            cam16[1]=q;
            cam16[2]=m;
            cam16[3]=s;
            cam16[4]=jstar;
            cam16[5]=astar;
            cam16[6]=bstar;
        }
    }

    public static Cam16Color fromJch(float j, float c, float h) {
        return fromJchInViewingConditions(j, c, h, ViewingEnvironment.DEFAULT);
    }
    /**
     * Derives the other appearance values directly from J, chroma and hue with the formulas of
     * fillCam16Values, without an ARGB round trip; h is stored as given, not normalized.
     */
    public static Cam16Color fromJchInViewingConditions(
            float j, float c, float h, ViewingEnvironment viewingConditions) {
        float q =
                (4.0f / viewingConditions.getC()) * (float) Math.sqrt(j / 100.0)
                        * (viewingConditions.getAw() + 4.0f)
                        * (viewingConditions.getFlRoot());
        float m = c * viewingConditions.getFlRoot();
        // alpha inverts the chroma step of fillCam16Values and feeds only the saturation s.
        float alpha = c / (float) Math.sqrt(j / 100.0);
        float s =
                50.0f
                        * (float)
                        Math.sqrt(
                                (alpha * viewingConditions.getC()) / (viewingConditions.getAw() + 4.0f));
        float jstar = 1.7f * j / (0.007f * j + 1.0f);
        float mstar = (float) Math.log(m * 0.0228 + 1.0) * 43.85965f;
        double hueRadians = 3.1415927f * h / 180.0f;
        float astar = (float) Math.cos(hueRadians) * mstar;
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new Cam16Color(h, c, j, q, m, s, jstar, astar, bstar);
    }
    /**
     * Euclidean distance in J*a*b*, compressed as 1.41 * d^0.63; d = 1 gives 1.41 and d = 10 about
     * 6.0.
     */
    public float distanceTo(Cam16Color other) {
        float dJ = getJstar() - other.getJstar();
        float dA = getAstar() - other.getAstar();
        float dB = getBstar() - other.getBstar();
        double dEPrime = Math.sqrt(dJ * dJ + dA * dA + dB * dB);
        double dE = 1.41 * Math.pow(dEPrime, 0.63);
        return (float) dE;
    }
    public float getAstar() {
        return astar;
    }
    public float getBstar() {
        return bstar;
    }
    public float getChroma() {
        return chroma;
    }
    public static int hctToInt(float hue, float chroma, float tone) {
        return hctToIntInViewingConditions(hue, chroma, tone, ViewingEnvironment.DEFAULT);
    }
    /**
     * Lowers chroma until solveByHueChroma finds a match; solving runs in the default environment
     * and only the final conversion uses viewingConditions.
     */
    public static int hctToIntInViewingConditions(float hue, float chroma,
                                           float tone,
                                           ViewingEnvironment viewingConditions) {
        // Near-gray or extreme tones skip the search and return the gray of that L*; tone 99.6
        // rounds to 100 and takes this path, as does chroma 0.5.
        if (chroma < 1.0 || Math.round(tone) <= 0.0 || Math.round(tone) >= 100.0) {
            return ColorMath.intFromLstar(tone);
        }
        // Clamps hue into [0, 360]: 400 becomes 360 and -5 becomes 0.
        hue = hue < 0 ? 0 : Math.min(360, hue);
        float high = chroma;
        float low = 0.0f;
        boolean isFirstLoop = true;
        Cam16Color answer = null;
        // The guard above leaves chroma at least 1, so this loop runs at least once; it ends when
        // the chroma bracket is narrower than 0.4.
        while (Math.abs(low - high) >= 0.4f) {
            Cam16Color possibleAnswer = solveByHueChroma(hue, chroma, tone);
            // The first pass tries the full chroma and returns at once on success; later passes
            // bisect between 0 and that chroma, keeping the last success.
            if (isFirstLoop) {
                if (possibleAnswer != null) {
                    return possibleAnswer.toIntIn(viewingConditions);
                } else {
                    isFirstLoop = false;
                }
            } else {
                if (possibleAnswer == null) {
                    high = chroma;
                } else {
                    answer = possibleAnswer;
                    low = chroma;
                }
            }
            // Example: chroma 40 fails first, so 20 is tried; success there sets low to 20 and
            // tries 30, failure sets high to 20 and tries 10.
            chroma = (high - low) / 2.0f + low;
        }

        // answer stays null if no reduced chroma succeeded, giving the gray of the requested tone.
        return answer == null ? ColorMath.intFromLstar(tone) : answer.toIntIn(viewingConditions);
    }
    public float getHue() {
        return hue;
    }
    public float getLightness() {
        return lightness;
    }
    public float getJstar() {
        return jstar;
    }
    public int toInt() {
        return toIntIn(ViewingEnvironment.DEFAULT);
    }
    /**
     * Inverts fillCam16Values: rebuilds opponent components from hue, chroma and J, undoes
     * compression and adaptation, then maps to XYZ and packs with ColorInts.intFromXyz.
     */
    public int toIntIn(ViewingEnvironment viewingConditions) {
        // Zero chroma or zero J gives alpha 0, which avoids dividing by sqrt(0) when J is 0.
        float alpha =
                (getChroma() == 0.0 || getLightness() == 0.0)
                        ? 0.0f
                        : getChroma() / (float) Math.sqrt(getLightness() / 100.0);
        float t =
                (float)
                        Math.pow(
                                alpha
                                        / Math.pow(
                                        1.64 - Math.pow(0.29, viewingConditions.getN()),
                                        0.73),
                                1.0 / 0.9);
        float hRad = getHue() * (float) Math.PI / 180.0f;
        float eHue = 0.25f * (float) (Math.cos(hRad + 2.0) + 3.8);
        // Raises J/100 to 1/(c*z), undoing the exponent applied to the achromatic response in
        // fillCam16Values.
        float ac =
                viewingConditions.getAw()
                        * (float)
                        Math.pow(
                                getLightness() / 100.0,
                                1.0 / viewingConditions.getC() / viewingConditions.getZ());
        float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.getNc() * viewingConditions.getNcb();
        float p2 = (ac / viewingConditions.getNbb());
        float hSin = (float) Math.sin(hRad);
        float hCos = (float) Math.cos(hRad);
        // gamma scales the hue direction so a and b agree with p2 and t; a and b then split it by
        // cosine and sine.
        float gamma =
                (23.0f * (p2 + 0.305f) * t) / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;
        // Inverse compression works on magnitudes with the sign restored; the max turns the
        // negative base from a magnitude above 400 into 0, so pow gives 0, not NaN.
        float rCBase = (float) Math.max(0.0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(rCBase, 1.0 / 0.42);
        float gCBase = (float) Math.max(0.0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(gCBase, 1.0 / 0.42);
        float bCBase = (float) Math.max(0.0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(bCBase, 1.0 / 0.42);
        // Dividing by getRgbD undoes the per-channel adaptation of fillCam16Values before
        // CONE_TO_XYZ maps back to XYZ.
        float rF = rC / viewingConditions.getRgbD()[0];
        float gF = gC / viewingConditions.getRgbD()[1];
        float bF = bC / viewingConditions.getRgbD()[2];

        float x = ColorMath.CONE_TO_XYZ[0][0] * rF + ColorMath.CONE_TO_XYZ[0][1] * gF + ColorMath.CONE_TO_XYZ[0][2] * bF;
        float y = ColorMath.CONE_TO_XYZ[1][0] * rF + ColorMath.CONE_TO_XYZ[1][1] * gF + ColorMath.CONE_TO_XYZ[1][2] * bF;
        float z = ColorMath.CONE_TO_XYZ[2][0] * rF + ColorMath.CONE_TO_XYZ[2][1] * gF + ColorMath.CONE_TO_XYZ[2][2] * bF;
        return ColorInts.intFromXyz(x, y, z);
    }
}
