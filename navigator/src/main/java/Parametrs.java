/**
 * Holds twenty package-visible double coefficients and no logic; each starts at 0.0 until set
 * directly.
 */
public class Parametrs {
  double al1;
  double al2;
  double al3;

  double bl1;
  double bl2;
  double bl3;

  double cl1;
  double cl2;
  double cl3;

  double x0;
  double y0;

  double ar1;
  double ar2;
  double ar3;

  double br1;
  double br2;
  double br3;

  double cr1;
  double cr2;
  double cr3;

  Parametrs() {
  }
}
