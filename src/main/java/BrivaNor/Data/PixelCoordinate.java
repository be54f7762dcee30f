package BrivaNor.Data;

/**
 * A position on the map, as fractions 0..1 of the image width and height.
 */
public class PixelCoordinate
{
    private double x;
    
    private double y;
    
    /**
     * Constructor
     */
    public PixelCoordinate(double x, double y)
    {
        setPosition(x, y);
    }
    
    /**
     * @return x
     */
    public double getX()
    {
        return x;
    }
    
    /**
     * @return y
     */
    public double getY()
    {
        return y;
    }
    
    public void setPosition(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
}
