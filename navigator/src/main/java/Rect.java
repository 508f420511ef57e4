/**
 * Integer rectangle; both setRect forms sort each coordinate pair so that left ≤ right and top ≤
 * bottom.
 */
public class Rect {

	int	top, left, right, bottom;

	Rect(int cleft, int ctop, int cright, int cbottom)
	{
		left=cleft;
		right=cright;
		top=ctop;
		bottom=cbottom;
	}

	void setRect(iPoint P1, iPoint P2){
		if(P1.x<=P2.x) {left=P1.x;right=P2.x;}
		else{left=P2.x;right=P1.x;}
		
		if(P1.y<=P2.y) {top=P1.y;bottom=P2.y;}
		else{top=P2.y;bottom=P1.y;}
	
	}
	void setRect(int x1,int y1, int x2, int y2){
		if(x1<=x2) {left=x1;right=x2;}
		else{left=x2;right=x1;}
		
		if(y1<=y2) {top=y1;bottom=y2;}
		else{top=y2;bottom=y1;}
	
	}
	
	Rect(){
		
		
	}


}
