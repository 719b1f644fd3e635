/*
 * Plain holder for a Long id, a name and a kw string, with constructors that set none, only the
 * id, or all three.
 */
package com.dz.adviser.main.quatation.hshome.vo;

/**
 * 概念板块总表
 */

public class ConceptsInfo
{

    private Long id;

    private String kw;

    private String name;

    public ConceptsInfo()
    {
    
    }
    
    public ConceptsInfo(Long id)
    {
        this.id = id;
    }
    
    /**
     * The argument order is id, name, kw, while the fields are declared as id, kw, name.
     */
    public ConceptsInfo(Long id, String name, String kw)
    {
        this.id = id;
        this.name = name;
        this.kw = kw;
        
    }
    
    public Long getId()
    {
        return id;
    }
    
    public String getKw()
    {
        return kw;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setId(Long id)
    {
        this.id = id;
    }
    
    public void setKw(String kw)
    {
        this.kw = kw;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
}
