/*
 * Callback for a dish option box, receiving the chosen SpecDetailVO or MakeVO.
 */
package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;

/**
 * 每个具体菜品选项需要实现的接口
 */
public interface IInstanceBox {

    public void finishSelectSpec(SpecDetailVO specDetailVO);
    
    public void finishSelectMake(MakeVO makeVO);
}
