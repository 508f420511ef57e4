/**
 * Mutable integer pair with package-visible x and y; the no-argument constructor leaves both zero.
 */
public class iPoint {
  int x,y;
  iPoint(){}
  iPoint(int cx,int cy){
    x=cx;y=cy;}
}
