/**
 * Plain record of a name and four integers, no behaviour.
 */
public class cls_row {
	int	loc, pen, brush, style;
	String Name;

}
